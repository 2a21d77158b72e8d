package optionsmapping;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;

/**
 * Fills the fields of an options class from a JavaScript map and from additional values that the
 * caller works out; each field is required, and a String field takes a string, an int field a
 * whole number, any other field an additional value of its type.
 */
public final class OptionsMapper {
    private OptionsMapper() {
    }

    public static <T extends BaseOptions> T toOptions(ReadableMap map, Class<T> type) throws Exception {
        return toOptions(map, type, Collections.emptyMap());
    }

    public static <T extends BaseOptions> T toOptions(ReadableMap map, Class<T> type, Map<String, Object> additional)
            throws Exception {
        T options = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            field.setAccessible(true);
            if (additional.containsKey(name)) {
                field.set(options, additional.get(name));
            } else if (!map.hasKey(name) || map.isNull(name)) {
                throw new IllegalArgumentException("Missing option '" + name + "'");
            } else if (field.getType() == String.class && map.getType(name) == ReadableType.String) {
                field.set(options, map.getString(name));
            } else if (field.getType() == int.class && map.getType(name) == ReadableType.Number
                    && map.getDouble(name) == Math.rint(map.getDouble(name))) {
                field.setInt(options, map.getInt(name));
            } else {
                throw new IllegalArgumentException("Option '" + name + "' has the wrong type: "
                        + field.getType().getSimpleName() + " expected");
            }
        }
        return options;
    }
}
