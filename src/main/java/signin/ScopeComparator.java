package signin;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    public static final ScopeComparator instance = new ScopeComparator();

    
    @Override
    public final int compare(Object fo, Object so) {
        Scope firstScope = (Scope)fo;
        Scope secondScope = (Scope)so;
        Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
        String firstId = firstScope.getScopeUri();
        String secondId = secondScope.getScopeUri();
        return firstId.compareTo(secondId);
    }
}
