/*
 * Sorts Scope objects by comparing their scope URI strings case-sensitively, so "B" sorts before
 * "a".
 */
package signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeIdComparator implements Comparator {
    
    @Override
    public final int compare(Object first, Object second) {
        Scope firstScope = (Scope)first;
        Scope secondScope = (Scope)second;

        String firstId = firstScope.getScopeUri();
        String secondId = secondScope.getScopeUri();
        return firstId.compareTo(secondId);
    }
}
