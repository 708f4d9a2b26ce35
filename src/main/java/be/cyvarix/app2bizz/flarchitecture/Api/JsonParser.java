/*
 * Converts JSON text or org.json objects into typed Java objects and lists, and objects back into
 * JSON, through one shared Jackson mapper. The list methods that take a dotted child path split it
 * and walk the nested objects down to the last segment. They read that segment as an array, turn
 * it back into text, and let the mapper bind it as a List or ArrayList of the given element type.
 * Parse errors and missing keys are caught and give a null result instead of an exception, so
 * callers must check for null. Single-value lookups use org.json alone, without the mapper.
 */
package be.cyvarix.app2bizz.flarchitecture.Api;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Unknown JSON properties and unresolvable subtypes are skipped instead of failing. Null
     * fields are left out when writing, and camelCase Java properties match snake_case keys, e.g.
     * userEmail and "user_email". This is a public static field, so any change to its
     * configuration affects every caller.
     */
    public static final ObjectMapper mMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);


    /**
     * Parses the whole string as a JSON object and reads one top-level key, giving null if the
     * string is not an object or the key is absent.
     */
    public static <T> T valueFromJson(String json, String jsonKey) {
        T value = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = valueFromJson(jsonObject, jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static <T> T valueFromJson(JSONObject jsonObject, String jsonKey) {
        T value = null;
        try {
            // The cast is unchecked because of erasure, so a wrong T only fails with a
            // ClassCastException where the caller assigns the result. Values arrive as org.json
            // types such as Integer, String, JSONObject or JSONArray.
            value = (T) jsonObject.get(jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static <T> List<T> listFromJsonArray(String jsonString, String jsonArrayChildName, Class<T> classe) {
        List<T> mObjectsList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The child name is a dotted path, split by regex with the dot escaped: "data.items"
            // becomes ["data", "items"], walks into object "data" and reads array "items".
            mObjectsList = listFromJsonArray(jsonObject, classe, jsonArrayChildName.split("\\."));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObjectsList;
    }

    public static List listFromJsonArray(JSONObject jsonObject, String jsonArrayChildName, Class<?> classe) {
        return listFromJsonArray(jsonObject, classe, jsonArrayChildName.split("\\."));
    }

    /**
     * Every segment but the last must name a nested object and the last must name an array; any
     * miss on the way gives null.
     */
    private static List listFromJsonArray(JSONObject jsonObject, Class<?> classe, String... jsonArrayChildsNames) {
        List mObjectsList = null;
        try {
            for (int i = 0; i < jsonArrayChildsNames.length - 1; i++) {
                jsonObject = jsonObject.getJSONObject(jsonArrayChildsNames[i]);
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayChildsNames[jsonArrayChildsNames.length - 1]);
            mObjectsList = listFromJsonArray(jsonArray, classe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObjectsList;
    }

    public static List listFromJsonArray(JSONArray jsonArray, Class<?> classe) {
        // The array is turned back into text so that the Jackson mapper, with its snake_case and
        // unknown-property rules, binds the elements.
        return listFromJsonString(jsonArray.toString(), classe);
    }

    public static List listFromJsonString(String jsonString, Class<?> classe) {
        List myObjects = null;
        try {
            Class arrayClass = List.class;
            // The raw List.class plus the element class builds a collection type, e.g. Foo.class
            // gives List<Foo>. Jackson's processing errors are IOExceptions, so bad input also
            // lands in the catch and gives null.
            myObjects = mMapper.readValue(jsonString, mMapper.getTypeFactory().constructCollectionType(arrayClass, classe));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myObjects;
    }

    /**
     * Same path walk as listFromJsonArray, but the result is typed as ArrayList.
     */
    public static <T> ArrayList<T> arrayListFromJsonArray(String jsonString, String jsonArrayChildName, Class<T> classe) {
        ArrayList<T> mObjectsList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mObjectsList = arrayListFromJsonArray(jsonObject, classe, jsonArrayChildName.split("\\."));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObjectsList;
    }

    public static List arrayListFromJsonArray(JSONObject jsonObject, String jsonArrayChildName, Class<?> classe) {
        return arrayListFromJsonArray(jsonObject, classe, jsonArrayChildName.split("\\."));
    }

    private static ArrayList arrayListFromJsonArray(JSONObject jsonObject, Class<?> classe, String... jsonArrayChildsNames) {
        ArrayList mObjectsList = null;
        try {
            for (int i = 0; i < jsonArrayChildsNames.length - 1; i++) {
                jsonObject = jsonObject.getJSONObject(jsonArrayChildsNames[i]);
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayChildsNames[jsonArrayChildsNames.length - 1]);
            mObjectsList = arrayListFromJsonArray(jsonArray, classe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObjectsList;
    }

    public static ArrayList arrayListFromJsonArray(JSONArray jsonArray, Class<?> classe) {
        return arrayListFromJsonString(jsonArray.toString(), classe);
    }

    public static ArrayList arrayListFromJsonString(String jsonString, Class<?> classe) {
        ArrayList myObjects = null;
        try {
            Class arrayClass = ArrayList.class;
            myObjects = mMapper.readValue(jsonString, mMapper.getTypeFactory().constructCollectionType(arrayClass, classe));
        } catch (IOException e) {
            // Unlike the List path, a failure here logs only the message at debug level, not a
            // stack trace.
            Log.d("ITWLog", "arrayListFromJsonString: " + e.getMessage());
        }
        return myObjects;
    }

    /**
     * Reads the nested object under the key classeName and binds it; a missing key or a non-object
     * value gives null with nothing logged.
     */
    public static <T> T objectFromJson(JSONObject jsonObject, String classeName, Class<T> classe) {
        T object = null;
        try {
            object = objectFromJson(jsonObject.getJSONObject(classeName), classe);
        } catch (JSONException ignored) { }
        return object;
    }

    public static <T> T objectFromJson(JSONObject jsonObject, Class<T> classe) {
        return objectFromJson(jsonObject.toString(), classe);
    }

    public static <T> T objectFromJson(String jsonString, Class<T> classe) {
        T mObject = null;
        JSONObject json = null;
        try {
            // org.json parsing acts only as a gate here: if the text is not a JSON object (e.g. an
            // array or plain text), the mapper never runs and null is returned.
            json = new JSONObject(jsonString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (json != null) {
            try {
                // Parse and mapping errors are logged, and other IO errors are swallowed; in every
                // case mObject stays null.
                mObject = mMapper.readValue(jsonString, classe);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException ignored) {
            }
        }
        return mObject;
    }

    public static JSONObject jsonFromObject(Object object) {
        JSONObject json = null;
        try {
            // Serializes with the shared mapper, so keys are snake_case and nulls are omitted,
            // then re-parses the text as a JSONObject. A List serializes to a JSON array, which
            // JSONObject rejects, so it gives null.
            json = new JSONObject(mMapper.writeValueAsString(object));
        } catch (JSONException ignored) {
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }
}
