// Stand-in for Google Play services' Objects (play-services-basement), under the name the tree
// uses: its ToStringHelper builds "SimpleName{name=value, ...}". add takes the value first, as
// the tree calls it.
package internal;

import java.util.ArrayList;
import java.util.List;

public final class ObjectsHelper {
    private ObjectsHelper() {
    }

    public static final class ToStringHelper {
        private final Object instance;
        private final List<String> parts = new ArrayList<>();

        public ToStringHelper(Object instance) {
            this.instance = instance;
        }

        public ToStringHelper add(Object value, String name) {
            parts.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(instance.getClass().getSimpleName()).append('{');
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(parts.get(i));
            }
            return sb.append('}').toString();
        }
    }
}
