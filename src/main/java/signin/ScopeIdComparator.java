package signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeIdComparator implements Comparator {
    
    @Override
    public final int compare(Object fo, Object so) {
        Scope firstScope = (Scope)fo;
        Scope secondScope = (Scope)so;

        String firstId = firstScope.getScopeUri();
        String secondId = secondScope.getScopeUri();
        return firstId.compareTo(secondId);
    }
}
