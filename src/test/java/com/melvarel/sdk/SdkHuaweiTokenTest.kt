/*
 * Checks the token path on a device where only Huawei's mobile services pass the availability
 * check: the SDK must report push as available and register the HMS token, naming Huawei as the
 * provider.
 */
package com.melvarel.sdk

import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server

/** A device where only Huawei's services answer as available */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class SdkHuaweiTokenTest {
    companion object {
        /**
         * Runs once before any test, so the availability statuses, the AGConnect app id and the
         * HMS token are already set when the SDK starts.
         */
        @JvmStatic @BeforeClass fun setUp() {
            WebServiceStandIn.prepare()
            GoogleApiAvailability.status = 1
            HuaweiApiAvailability.status = 0
            AGConnectOptionsBuilder.values["client/app_id"] = "104123456"
            HmsInstanceId.token = "hms-token-1"
        }
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun huaweiTokenIsSentWithSetInfo() {
        val sm = SMManager.getInstance()
        assertTrue(SMManager.pushServiceAvailable)
        // The token reaches the server with a set-info call after registration, so the id and the
        // stored token are awaited together.
        assertTrue(await { sm.deviceId != "" && server.devices()[sm.deviceId]!!["DeviceToken"].asString == "hms-token-1" })
        assertEquals("Huawei", server.devices()[sm.deviceId]!!["ProviderName"].asString)
    }
}
