package game.data;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import es7xa.rt.XColor;

/**
 * Project data (XGameValue.data), read from the UTF-8 JSON "Data/game.json".
 * JSON keys are the public field names; a missing key (or null) keeps the field's default.
 */
public class DGameData {
	public DHeader Headr = new DHeader();
	public String ProjectName = "";
	// Hides java.lang.System inside this class
	public DSystemSetting System = new DSystemSetting();
	public DStory[] Stories = new DStory[0];

	public static DGameData Load(byte[] utf8Json) {
		try {
			// Any parse or type error is rethrown as one RuntimeException that carries the cause.
			return (DGameData) Read(new JSONObject(new String(utf8Json, "UTF-8")), DGameData.class);
		} catch (Exception e) {
			throw new RuntimeException("Bad game data: " + e.getMessage(), e);
		}
	}

	/** Turns a JSON value into a value of type t (public fields filled by name). */
	static Object Read(Object v, Class<?> t) throws Exception {
		if (t == int.class) {
			// Accepts a JSON number or a numeric string; strings are trimmed, and 3.7 becomes 3.
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
		} else if (t == float.class) {
			return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString().trim());
		} else if (t == boolean.class) {
			// A nonzero number means true; strings follow Boolean.valueOf, so only "true" (any
			// case) is true.
			return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf(v.toString().trim());
		} else if (t == String.class) {
			// A number given for a String field becomes its text form.
			return v.toString();
		} else if (t == DFileName.class) {
			return new DFileName(v.toString());
		} else if (t == XColor.class) {
			return new XColor(v.toString());
		} else if (t.isArray()) {
			JSONArray a = (JSONArray) v;
			Object r = Array.newInstance(t.getComponentType(), a.length());
			for (int i = 0; i < a.length(); i++) {
				Array.set(r, i, Read(a.get(i), t.getComponentType()));
			}
			return r;
		} else if (t == List.class) {
			// The only List field type is List<Integer>
			JSONArray a = (JSONArray) v;
			List<Integer> l = new ArrayList<Integer>();
			for (int i = 0; i < a.length(); i++) {
				l.add((Integer) Read(a.get(i), int.class));
			}
			return l;
		}
		JSONObject o = (JSONObject) v;
		if (t == DEvent.class) {
			// Events use the short keys c, i and a instead of field names; a missing c or i gives
			// 0.
			String[] a = o.has("a") ? (String[]) Read(o.get("a"), String[].class) : new String[0];
			return new DEvent(o.optInt("c"), o.optInt("i"), a.length, a);
		}
		// Every other type needs a public no-argument constructor.
		Object r = t.getConstructor().newInstance();
		// getFields also returns inherited public fields.
		for (Field f : t.getFields()) {
			Object fv = o.opt(f.getName());
			// Static fields are skipped, and a null value keeps the default.
			if (fv != null && fv != JSONObject.NULL && !Modifier.isStatic(f.getModifiers())) {
				f.set(r, Read(fv, f.getType()));
			}
		}
		return r;
	}

	public DStory GetStory(int storyId) {
		for (DStory s : Stories) {
			// With duplicate ids, the first story in the array wins.
			if (s.Id == storyId) {
				return s;
			}
		}
		return null;
	}

	/** {position of the story, number of stories}, or null for an unknown id (k is unused). */
	public int[] GetStory(int storyId, int k) {
		for (int i = 0; i < Stories.length; i++) {
			if (Stories[i].Id == storyId) {
				// The third of five stories gives {2, 5}.
				return new int[] { i, Stories.length };
			}
		}
		return null;
	}

	public void Dispose() {
		Stories = new DStory[0];
	}
}
