// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Reads and builds Gson trees through one shared instance. Mergers and remove build new objects or
 * arrays rather than changing their input.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override
    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach((k, v) -> object.add(k.getAsString(), v));
        return object;
    }

    /**
     * A numeric string is parsed here as a BigDecimal, while the library's JsonOps reads strings
     * as numbers only in its compressed form.
     */
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
            if (p.isString()) {
                try {
                    return DataResult.success(new BigDecimal(p.getAsString()));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "Not a number: " + input);
                }
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    /**
     * Numbers are read as strings here too, which the library's JsonOps does only in its
     * compressed form.
     */
    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) return DataResult.success(array.asList().stream());
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object) {
            return DataResult.success(object.entrySet().stream()
                    .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a JSON object: " + input);
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (!(list instanceof JsonArray) && !list.isJsonNull()) return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        JsonArray out = new JsonArray();
        if (list instanceof JsonArray array) out.addAll(array);
        out.add(value);
        return DataResult.success(out);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!(map instanceof JsonObject) && !map.isJsonNull()) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        if (!(key instanceof JsonPrimitive p) || !p.isString()) return DataResult.error(() -> "key is not a string: " + key, map);
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject object) object.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.add(key.getAsString(), value);
        return DataResult.success(out);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, Map<JsonElement, JsonElement> values) {
        if (!(map instanceof JsonObject) && !map.isJsonNull()) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject object) object.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        for (Map.Entry<JsonElement, JsonElement> e : values.entrySet()) {
            if (!(e.getKey() instanceof JsonPrimitive p) || !p.isString()) return DataResult.error(() -> "key is not a string: " + e.getKey(), map);
            out.add(p.getAsString(), e.getValue());
        }
        return DataResult.success(out);
    }

    @Override
    public JsonElement remove(JsonElement input, String key) {
        if (input instanceof JsonObject object) {
            JsonObject out = new JsonObject();
            object.entrySet().stream().filter(e -> !e.getKey().equals(key)).forEach(e -> out.add(e.getKey(), e.getValue()));
            return out;
        }
        return input;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        if (input instanceof JsonObject object) {
            return outOps.createMap(object.entrySet().stream()
                    .map(e -> Pair.of(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()))));
        }
        if (input instanceof JsonArray array) return outOps.createList(array.asList().stream().map(e -> convertTo(outOps, e)));
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) return outOps.createString(p.getAsString());
            if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
            // Whole numbers become createInt when they fit an int, else createLong, and other
            // numbers become createDouble. The library's JsonOps also picks byte, short or float
            // when the value fits, so 5 gives createByte there but createInt here.
            BigDecimal d = p.getAsBigDecimal();
            try {
                long l = d.longValueExact();
                if ((int) l == l) return outOps.createInt((int) l);
                return outOps.createLong(l);
            } catch (ArithmeticException e) {
                return outOps.createDouble(d.doubleValue());
            }
        }
        return outOps.empty();
    }

    @Override
    public String toString() { return "JSON"; }
}
