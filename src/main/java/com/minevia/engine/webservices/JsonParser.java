/*
 * Each public method downloads one path of the content server through Downloader, parses the body
 * and builds one datatype per element, keeping the server's order. getRiddles differs: its answer
 * is an object carrying a timestamp, the riddles and the characters they refer to, so the
 * characters are parsed first and each riddle then looks its character up. Fields read with
 * getString, getInt or getBoolean are required, and a missing or mistyped one throws
 * JSONException, which fails the whole call with no partial result. Fields read with optString are
 * optional and never fail the parse.
 */
package com.minevia.engine.webservices;

import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.Country;
import com.minevia.engine.datatypes.JokersPack;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.datatypes.VirtualMoneyPack;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the content server's JSON and turns it into datatypes. Each object's fields are named
 * as the datatype's.
 */
public class JsonParser {

	/** Riddles of one category as the server gives them, with the server's timestamp. */
	public static class Riddles {
		/**
		 * The server's timestamp of this answer; passing it back later as since asks only for the
		 * riddles changed after it.
		 */
		public int timestamp;
		public Riddle[] riddles;
	}

	/**
	 * The body must be a JSON array at its top level: an object or malformed text throws
	 * JSONException, while a failed download throws IOException.
	 */
	private static JSONArray getArray(String path) throws IOException, JSONException {
		return new JSONArray(Downloader.downloadString(path));
	}

	/** @return the countries the game can be played in */
	public static Country[] getCountryList() throws IOException, JSONException {
		JSONArray a = getArray("countries");
		Country[] countries = new Country[a.length()];
		for (int i = 0; i < countries.length; i++) {
			JSONObject o = a.getJSONObject(i);
			countries[i] = new Country(o.getString("countryCode"), o.getString("name"), o.getString("baseName"));
		}
		return countries;
	}

	/** @return the levels, in the server's order */
	public static Level[] getLevels() throws IOException, JSONException {
		JSONArray a = getArray("levels");
		Level[] levels = new Level[a.length()];
		for (int i = 0; i < levels.length; i++) {
			JSONObject o = a.getJSONObject(i);
			// All eleven values are ints passed by position, so a field name swapped here still
			// compiles but stores the wrong value in Level.
			levels[i] = new Level(o.getString("name"), o.getInt("difficulty"), o.getInt("xpThreshold"), o.getInt("rollBackClues"),
					o.getInt("starsThreshold1"), o.getInt("starsThreshold2"), o.getInt("xpPerStar"), o.getInt("bonusEndLevel"),
					o.getInt("virtualMoneyPerClue"), o.getInt("solutionCost"), o.getInt("firstTimeBonus"));
		}
		return levels;
	}

	public static Character[] getCharacters() throws IOException, JSONException {
		return parseCharacters(getArray("characters"));
	}

	/**
	 * getCharacters and getRiddles both use this, the latter on the characters embedded in its
	 * answer; id, name and normalizedName are required and the six other text fields are optional.
	 */
	private static Character[] parseCharacters(JSONArray a) throws JSONException {
		Character[] characters = new Character[a.length()];
		for (int i = 0; i < characters.length; i++) {
			JSONObject o = a.getJSONObject(i);
			characters[i] = new Character(o.getInt("id"), o.getString("name"), o.getString("normalizedName"), o.optString("description"),
					o.optString("sourceUrl"), o.optString("copyrightLicenseName"), o.optString("copyrightLicenseUrl"),
					o.optString("copyrightValidityDate"), o.optString("author"));
		}
		return characters;
	}

	/** @return the categories, each with timestamp 0 (riddles not stored) */
	public static Category[] getCategories() throws IOException, JSONException {
		JSONArray a = getArray("categories");
		Category[] categories = new Category[a.length()];
		for (int i = 0; i < categories.length; i++) {
			JSONObject o = a.getJSONObject(i);
			// The 0 is the category's timestamp: no riddle of it is stored yet, so a later
			// getRiddles with since 0 fetches all of them.
			categories[i] = new Category(o.getInt("id"), o.getString("stringId"), o.getString("name"), o.optString("description"),
					o.getInt("displayOrder"), o.getInt("topOrder"), o.getInt("price"), o.getInt("enigmasCount"), 0,
					o.getBoolean("isPlayable"), o.getBoolean("isPlayableMulti"), null);
		}
		return categories;
	}

	/**
	 * @param since 0 for all the riddles of the category, else a timestamp of the server: only the
	 *            riddles changed since
	 * @return the riddles with their character, clues and secondary names
	 */
	public static Riddles getRiddles(int idCategory, int since) throws IOException, JSONException {
		// A since of 0 or less omits the timestamp parameter, e.g. category 4 since 0 asks
		// "riddles?category=4", while since 1200 asks "riddles?category=4&timestamp=1200".
		JSONObject answer = new JSONObject(Downloader.downloadString("riddles?category=" + idCategory + (since > 0 ? "&timestamp=" + since : "")));
		// Keyed by character id so each riddle can find its character through idCharacter; when an
		// id repeats, the last character parsed wins.
		HashMap<Integer, Character> characters = new HashMap<Integer, Character>();
		for (Character c : parseCharacters(answer.getJSONArray("characters"))) {
			characters.put(c.getId(), c);
		}
		JSONArray a = answer.getJSONArray("riddles");
		Riddles result = new Riddles();
		result.timestamp = answer.getInt("timestamp");
		result.riddles = new Riddle[a.length()];
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			int id = o.getInt("id");
			Character character = characters.get(o.getInt("idCharacter"));
			// A riddle whose character is absent from the answer fails the whole parse instead of
			// producing a riddle with no character.
			if (character == null) {
				throw new JSONException("riddle " + id + ": character " + o.getInt("idCharacter") + " missing");
			}
			JSONArray jsonClues = o.getJSONArray("clues");
			Clue[] clues = new Clue[jsonClues.length()];
			for (int j = 0; j < clues.length; j++) {
				// Clues are numbered from 1 in array order, so the third string becomes clue 3 of
				// riddle id.
				clues[j] = new Clue(id, j + 1, jsonClues.getString(j));
			}
			JSONArray jsonNames = o.getJSONArray("secondaryCharacters");
			String[] names = new String[jsonNames.length()];
			for (int j = 0; j < names.length; j++) {
				names[j] = jsonNames.getString(j);
			}
			// The category comes from each riddle's own idCategory field, not from the idCategory
			// argument of the request.
			result.riddles[i] = new Riddle(id, o.getInt("difficulty"), o.getInt("idCategory"), character, clues, names);
		}
		return result;
	}

	public static JokersPack[] getJokersPacks() throws IOException, JSONException {
		JSONArray a = getArray("jokerspacks");
		JokersPack[] packs = new JokersPack[a.length()];
		for (int i = 0; i < packs.length; i++) {
			JSONObject o = a.getJSONObject(i);
			packs[i] = new JokersPack(o.getInt("id"), o.getString("name"), o.optString("description"), o.getInt("displayOrder"),
					o.getInt("topOrder"), o.getInt("price"), o.getInt("pictureJokerAmount"), o.getInt("letterJokerAmount"),
					o.getInt("nameJokerAmount"), o.getInt("cluesJokerAmount"), null);
		}
		return packs;
	}

	public static VirtualMoneyPack[] getVirtualMoneyPacks() throws IOException, JSONException {
		JSONArray a = getArray("leavespacks");
		VirtualMoneyPack[] packs = new VirtualMoneyPack[a.length()];
		for (int i = 0; i < packs.length; i++) {
			JSONObject o = a.getJSONObject(i);
			packs[i] = new VirtualMoneyPack(o.getInt("id"), o.getString("stringIdentifier"), o.getString("name"), o.optString("description"),
					o.getInt("displayOrder"), o.getInt("topOrder"), o.getInt("price"), o.getInt("virtualMoneyAmount"), null);
		}
		return packs;
	}
}
