package com.minevia.engine.webservices;

import android.content.Context;
import android.database.SQLException;
import android.preference.PreferenceManager;

import com.minevia.engine.constants.Prefs;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.database.CharacterDB;
import com.minevia.engine.database.JokersPackDB;
import com.minevia.engine.database.LevelDB;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.database.VirtualMoneyPackDB;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.JokersPack;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.datatypes.VirtualMoneyPack;
import com.minevia.engine.helpers.ImageHelper;
import com.minevia.engine.utils.KoaLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;

/**
 * Downloads the game's content from the server and stores it in the database. Everything is
 * downloaded and read before anything is stored.
 */
public class Storage {

	private static final String TAG = "Storage";

	/**
	 * Stores (or replaces) every character of the server.
	 * @throws IOException when they cannot be downloaded or read
	 */
	public static void downloadAndStoreCharacters(Context context) throws IOException {
		Character[] characters;
		try {
			characters = JsonParser.getCharacters();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		CharacterDB characterDB = new CharacterDB(context);
		try {
			for (Character character : characters) {
				characterDB.insertCharacter(character);
			}
		} finally {
			characterDB.close();
		}
	}

	/**
	 * Stores the levels and sets the pref settingLevelIsDonwloaded.
	 * @return the levels ordered by difficulty
	 */
	public static Level[] downloadAndStoreLevels(Context context) throws IOException, JSONException {
		Level[] levels = JsonParser.getLevels();
		Arrays.sort(levels, new Comparator<Level>() {
			public int compare(Level a, Level b) {
				return a.getDifficulty() - b.getDifficulty();
			}
		});
		LevelDB levelDB = new LevelDB(context);
		try {
			for (Level level : levels) {
				levelDB.insertLevel(level);
			}
		} finally {
			levelDB.close();
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Prefs.PREFS_LEVELS_INSERT_DONE, true).commit();
		return levels;
	}

	/**
	 * Stores the categories; a new one has timestamp 0, a stored one keeps its timestamp.
	 * @return false when they could not be downloaded or stored
	 */
	public static boolean downloadAndStoreCategories(Context context) {
		try {
			Category[] categories = JsonParser.getCategories();
			CategoryDB categoryDB = new CategoryDB(context);
			try {
				for (Category category : categories) {
					categoryDB.insertCategory(category);
				}
			} finally {
				categoryDB.close();
			}
			return true;
		} catch (Exception e) {
			KoaLog.logD(TAG, "categories not stored: " + e);
			return false;
		}
	}

	/**
	 * Stores all the riddles of the category with their characters, clues and secondary names,
	 * then the category's timestamp (in the database and in category).
	 * @return false when they could not be downloaded or stored: then none is left stored
	 */
	public static boolean downloadAndStoreRiddles(Context context, Category category) {
		JsonParser.Riddles answer;
		try {
			answer = JsonParser.getRiddles(category.getId(), 0);
		} catch (Exception e) {
			KoaLog.logD(TAG, "riddles of category " + category.getId() + " not downloaded: " + e);
			return false;
		}
		RiddleDB riddleDB = new RiddleDB(context);
		try {
			storeRiddles(context, answer.riddles, riddleDB);
			setTimestamp(context, category, answer.timestamp);
		} catch (SQLException e) {
			KoaLog.logD(TAG, "riddles of category " + category.getId() + " not stored: " + e);
			riddleDB.deleteRiddlesOfCategory(category.getId());
			return false;
		} finally {
			riddleDB.close();
		}
		downloadPictures(answer.riddles);
		return true;
	}

	/**
	 * Stores the riddles of the category changed on the server since its timestamp, keeping the
	 * play progress of those already stored, then the new timestamp.
	 * @return false when the update could not be downloaded or stored
	 */
	public static boolean downloadAndUpdateRiddles(Context context, Category category) {
		try {
			JsonParser.Riddles answer = JsonParser.getRiddles(category.getId(), category.getTimestamp());
			RiddleDB riddleDB = new RiddleDB(context);
			try {
				storeRiddles(context, answer.riddles, riddleDB);
			} finally {
				riddleDB.close();
			}
			if (answer.timestamp > category.getTimestamp()) {
				setTimestamp(context, category, answer.timestamp);
			}
			downloadPictures(answer.riddles);
			return true;
		} catch (Exception e) {
			KoaLog.logD(TAG, "riddles of category " + category.getId() + " not updated: " + e);
			return false;
		}
	}

	private static void storeRiddles(Context context, Riddle[] riddles, RiddleDB riddleDB) {
		CharacterDB characterDB = new CharacterDB(context);
		try {
			for (Riddle riddle : riddles) {
				characterDB.insertCharacter(riddle.getCharacter());
				riddleDB.insertRiddle(riddle);
			}
		} finally {
			characterDB.close();
		}
	}

	private static void setTimestamp(Context context, Category category, int timestamp) {
		CategoryDB categoryDB = new CategoryDB(context);
		try {
			categoryDB.setTimestamp(category.getId(), timestamp);
		} finally {
			categoryDB.close();
		}
		category.setTimestamp(timestamp);
	}

	/** Downloads the pictures of the riddles' characters, for the image joker; a failure leaves it unavailable. */
	private static void downloadPictures(Riddle[] riddles) {
		for (Riddle riddle : riddles) {
			ImageHelper.downloadAndSaveImg(1, riddle.getCharacter().getId(), "");
		}
	}

	/** @return false when the jokers packs could not be downloaded or stored */
	public static boolean downloadAndStoreJokersPacks(Context context) {
		try {
			JokersPack[] packs = JsonParser.getJokersPacks();
			JokersPackDB jokersPackDB = new JokersPackDB(context);
			try {
				for (JokersPack pack : packs) {
					jokersPackDB.insertJokersPack(pack);
				}
			} finally {
				jokersPackDB.close();
			}
			return true;
		} catch (Exception e) {
			KoaLog.logD(TAG, "jokers packs not stored: " + e);
			return false;
		}
	}

	/** @return false when the leaves packs could not be downloaded or stored */
	public static boolean downloadAndStoreVMPack(Context context) {
		try {
			VirtualMoneyPack[] packs = JsonParser.getVirtualMoneyPacks();
			VirtualMoneyPackDB virtualMoneyPackDB = new VirtualMoneyPackDB(context);
			try {
				for (VirtualMoneyPack pack : packs) {
					virtualMoneyPackDB.insertVirtualMoneyPack(pack);
				}
			} finally {
				virtualMoneyPackDB.close();
			}
			return true;
		} catch (Exception e) {
			KoaLog.logD(TAG, "leaves packs not stored: " + e);
			return false;
		}
	}
}
