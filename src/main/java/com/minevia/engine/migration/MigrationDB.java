/*
 * Copies rows from an older game database, reached through the inherited koaDatabase, into private
 * app files of SQL INSERT statements for a new schema, one statement per line. Each public
 * copyInFile method works alone: it reads one old table or, for the player, two tables plus
 * preferences; builds each statement by string concatenation with single quotes doubled; and
 * writes to the file named by a Migration constant. copyInFileRiddleTable looks up category ids in
 * the old categories table through getIdCategory, so that table must still be readable when
 * riddles are copied. A value of exactly -1 is stored as 0 throughout, and I/O exceptions are
 * printed rather than thrown.
 */
package com.minevia.engine.migration;

import android.content.Context;
import android.database.Cursor;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.Database;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.utils.KoaLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MigrationDB extends Database {

    /**
     * Table names in the old schema that are read here. The INSERT statements write literal target
     * table and column names, which match these names for categories, levels and characters but
     * use new column names.
     */
    private static String OLD_CATEGORIES_TABLE = "categoriesTable";
    private static String OLD_RIDDLES_TABLE = "enigmasTable";
    private static String OLD_CLUES_TABLE = "indicesTable";
    private static String OLD_LEVEL_TABLE = "levelsTable";

    /**
     * Player-related old tables; copyInFilePlayerTable reads only the first row of each.
     */
    private static String OLD_OPENFEINT_TABLE = "openfeintUserTable";
    private static String OLD_JOKER_CREDIT_TABLE = "jokerCreditTable";
    private static String OLD_CHARACTER_TABLE = "charactersTable";

    /**
     * Needed for openFileOutput, because the inherited database helper does not write the output
     * files.
     */
    private Context context;


    public MigrationDB(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Writes one categoriesTable INSERT per old category row, with the numeric fields normalised
     * by changeNegativeValue and isPlayableMulti set to 1 for every row.
     */
    public void copyInFileCategoriesTable() {
        String query = "SELECT * FROM " + OLD_CATEGORIES_TABLE;

        Cursor c = koaDatabase.rawQuery(query, null);
        // When the old table is empty, no file is opened, so nothing is written or overwritten.
        if (c.getCount() != 0) {
            try {
                // MODE_PRIVATE replaces any earlier content of the file rather than appending to
                // it.
                FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_CATEGORIES, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                while (c.moveToNext()) {
                    int id = changeNegativeValue(c.getInt(c.getColumnIndex("id")));
                    int displayOrder = changeNegativeValue(c.getInt(c.getColumnIndex("display_order")));
                    int topOrder = changeNegativeValue(c.getInt(c.getColumnIndex("top_order")));
                    int virtualMoneyPrice = changeNegativeValue(c.getInt(c.getColumnIndex("virtual_money_price")));
                    int enigmasCount = changeNegativeValue(c.getInt(c.getColumnIndex("enigmas_count")));
                    int timestamp = changeNegativeValue(c.getInt(c.getColumnIndex("timestamp")));
                    String stringIdentifier = c.getString(c.getColumnIndex("string_identifier"));
                    String name = c.getString(c.getColumnIndex("name"));
                    String description = c.getString(c.getColumnIndex("description"));
                    int playable = changeNegativeValue(c.getInt(c.getColumnIndex("playable")));

                    // Null text is written as an empty SQL string ''. Without this step,
                    // replaceAll below would be called on null.
                    if (stringIdentifier == null) {
                        stringIdentifier = "";
                    }

                    if (name == null) {
                        name = "";
                    }

                    if (description == null) {
                        description = "";
                    }

                    StringBuilder querySB = new StringBuilder("INSERT INTO categoriesTable (id, stringId, name, description, displayOrder, topOrder, price, enigmasCount, timestamp, isPlayable, isPlayableMulti) VALUES (");
                    querySB.append(id).append(",");
                    // Doubling quotes keeps the literal valid, so O'Neil becomes 'O''Neil'. Line
                    // breaks are removed only in the category strings, because a newline would
                    // split the statement across the line-per-statement file.
                    querySB.append("'").append(stringIdentifier.replaceAll("'", "''").replaceAll("(\r\n|\n)", "")).append("'").append(",");
                    querySB.append("'").append(name.replaceAll("'", "''").replaceAll("(\r\n|\n)", "")).append("'").append(",");
                    querySB.append("'").append(description.replaceAll("'", "''").replaceAll("(\r\n|\n)", "")).append("'").append(",");
                    querySB.append(displayOrder).append(",");
                    querySB.append(topOrder).append(",");
                    querySB.append(virtualMoneyPrice).append(",");
                    querySB.append(enigmasCount).append(",");
                    querySB.append(timestamp).append(",");
                    querySB.append(playable).append(", 1");// isPlayableMulti
                    querySB.append(");");
                    String queryForFile = querySB.toString();
                    osw.write(queryForFile + "\n");
                    // Logs each category statement under the MIGRATION tag; the other tables are
                    // not logged.
                    KoaLog.logD("MIGRATION", queryForFile);
                }
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the table had rows, so the cursor is released in both cases.
        c.close();
    }

    /**
     * Writes one riddlesTable INSERT per old riddle row. The category string is turned into a
     * numeric id, firstTry is derived from wasted clues, and alreadyPlayedMulti and
     * joker2CluesPositionUsed are given fixed values.
     */
    public void copyInFileRiddleTable() {
        String query = "SELECT * FROM " + OLD_RIDDLES_TABLE;

        Cursor c = koaDatabase.rawQuery(query, null);
        // This try also covers the row-count check, which the other copy methods keep outside
        // their try blocks.
        try {

            if (c.getCount() != 0) {
                FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_RIDDLES, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                while (c.moveToNext()) {
                    int id = changeNegativeValue(c.getInt(c.getColumnIndex("id")));
                    int difficuly = changeNegativeValue(c.getInt(c.getColumnIndex("niveau_difficulte_enigme")));
                    int idPerso = changeNegativeValue(c.getInt(c.getColumnIndex("id_perso")));
                    // The old column holds the category's string identifier rather than its
                    // number, so it is resolved against the old categories table; an unknown
                    // identifier gives 0.
                    int idCategorie = getIdCategory(c.getString(c.getColumnIndex("id_categorie")));
                    int alreadyPlay = changeNegativeValue(c.getInt(c.getColumnIndex("deja_joue")));
                    int jokerImagePosition = changeNegativeValue(c.getInt(c.getColumnIndex("joker_image_duel_position")));
                    int jokerLettrePosition = changeNegativeValue(c.getInt(c.getColumnIndex("joker_lettre_duel_position")));
                    int jokerNamePosition = changeNegativeValue(c.getInt(c.getColumnIndex("joker_name_duel_position")));

                    int wastedClues = changeNegativeValue(c.getInt(c.getColumnIndex("wasted_clues")));
                    int collectedStars = changeNegativeValue(c.getInt(c.getColumnIndex("collected_stars")));
                    String secondarCharacter1 = c.getString(c.getColumnIndex("sp1"));
                    String secondarCharacter2 = c.getString(c.getColumnIndex("sp2"));
                    String secondarCharacter3 = c.getString(c.getColumnIndex("sp3"));

                    // wastedClues has already been normalised, so both -1 and 0 give firstTry 1,
                    // while 2 wasted clues give 0.
                    int firstTry = (wastedClues > 0) ? 0 : 1;
                    if (secondarCharacter1 == null) {
                        secondarCharacter1 = "";
                    }

                    if (secondarCharacter2 == null) {
                        secondarCharacter2 = "";
                    }

                    if (secondarCharacter3 == null) {
                        secondarCharacter3 = "";
                    }

                    StringBuilder querySB = new StringBuilder("INSERT INTO riddlesTable (alreadyPlayedMulti, difficulty, collectedStars, firstTry, id, idCategory, idCharacter, jokerImagePositionUsed, jokerLetterPositionUsed, jokerNamePositionUsed, wastedClues, secondaryCharacter1, secondaryCharacter2, secondaryCharacter3, alreadyPlayed, joker2CluesPositionUsed) VALUES ");
                    // Values follow the INSERT column list, not the cursor order:
                    // alreadyPlayedMulti is always 0 here, then difficulty, collectedStars and
                    // firstTry come before id.
                    querySB.append("(").append(0).append(","); // alreadyPlayedMulti
                    querySB.append(difficuly).append(",");
                    querySB.append(collectedStars).append(",");
                    querySB.append(firstTry).append(",");
                    querySB.append(id).append(",");
                    querySB.append(idCategorie).append(",");
                    querySB.append(idPerso).append(",");
                    querySB.append(jokerImagePosition).append(",");
                    querySB.append(jokerLettrePosition).append(",");
                    querySB.append(jokerNamePosition).append(",");
                    querySB.append(wastedClues).append(",");
                    // The secondary character names only get their quotes doubled; unlike category
                    // text, their line breaks are kept.
                    querySB.append("'").append(secondarCharacter1.replaceAll("'", "''")).append("'").append(",");
                    querySB.append("'").append(secondarCharacter2.replaceAll("'", "''")).append("'").append(",");
                    querySB.append("'").append(secondarCharacter3.replaceAll("'", "''")).append("'").append(",");
                    // alreadyPlayed takes the old deja_joue value, and the last value,
                    // joker2CluesPositionUsed, is always 3.
                    querySB.append(alreadyPlay).append(", 3"); // joker2CluesPositionUsed
                    querySB.append(");");
                    osw.write(querySB.toString() + "\n");
                }
                osw.flush();
                osw.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        c.close();
    }

    /**
     * Runs one query per riddle and reads only the first matching row's id. If old category 7 has
     * string_identifier 'animals', then 'animals' gives 7; with no match, id stays 0.
     */
    private int getIdCategory(String stringId) {
        String query = "SELECT id FROM " + OLD_CATEGORIES_TABLE + " WHERE string_identifier = '" + stringId.replaceAll("'", "''") + "'";
        Cursor c = koaDatabase.rawQuery(query, null);
        int id = 0;
        if (c.moveToFirst()) {
            id = c.getInt(0);
        }
        c.close();

        return id;
    }

    /**
     * Each old clue row holds twelve clue columns, it1 to it12, which are expanded into twelve
     * cluesTable rows that share the riddle id.
     */
    public void copyInFileCluesTable() {
        String queryForFile;
        // Reused for every row; all twelve slots are overwritten on each pass, so no clue carries
        // over from the previous riddle.
        String[] clues = new String[12];
        String query = "SELECT * FROM " + OLD_CLUES_TABLE;
        Cursor c = koaDatabase.rawQuery(query, null);
        if (c.getCount() != 0) {
            try {
                FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_CLUES, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                while (c.moveToNext()) {
                    // Reset for each row so that the clue order restarts for every riddle.
                    int orderClue = 0;
                    int idRiddle = changeNegativeValue(c.getInt(c.getColumnIndex("id_enigme")));
                    clues[0] = c.getString(c.getColumnIndex("it1"));
                    clues[1] = c.getString(c.getColumnIndex("it2"));
                    clues[2] = c.getString(c.getColumnIndex("it3"));
                    clues[3] = c.getString(c.getColumnIndex("it4"));
                    clues[4] = c.getString(c.getColumnIndex("it5"));
                    clues[5] = c.getString(c.getColumnIndex("it6"));
                    clues[6] = c.getString(c.getColumnIndex("it7"));
                    clues[7] = c.getString(c.getColumnIndex("it8"));
                    clues[8] = c.getString(c.getColumnIndex("it9"));
                    clues[9] = c.getString(c.getColumnIndex("it10"));
                    clues[10] = c.getString(c.getColumnIndex("it11"));
                    clues[11] = c.getString(c.getColumnIndex("it12"));

                    // orderClue is incremented before use, so the orders run from 1 to 12. A null
                    // clue is still written as '', so every riddle always gets exactly twelve
                    // rows; for example, id_enigme 5 yields (5,1,...) through (5,12,...).
                    for (String clue : clues) {
                        orderClue++;
                        if (clue == null) {
                            clue = "";
                        }
                        queryForFile = "INSERT INTO cluesTable (idRiddle, orderClue, clue)" + " VALUES("
                                + idRiddle + "," + orderClue + ",'" + clue.replaceAll("'", "''") + "');";
                        osw.write(queryForFile + "\n");
                    }
                }
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        c.close();
    }

    /**
     * Writes one levelsTable INSERT per old level row, renaming columns as it goes; for example,
     * numLevel is stored as difficulty and indiceBack as rollBackClues.
     */
    public void copyInFileLevelsTable() {
        String query = "SELECT * FROM " + OLD_LEVEL_TABLE;

        Cursor c = koaDatabase.rawQuery(query, null);
        if (c.getCount() != 0) {
            try {
                FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_LEVEL, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                while (c.moveToNext()) {
                    int id = changeNegativeValue(c.getInt(c.getColumnIndex("id")));
                    int difficulty = changeNegativeValue(c.getInt(c.getColumnIndex("numLevel")));
                    int xpThreashold = changeNegativeValue(c.getInt(c.getColumnIndex("thresholdsXpPoint")));
                    int rollBackClues = changeNegativeValue(c.getInt(c.getColumnIndex("indiceBack")));
                    int starsThreshold1 = changeNegativeValue(c.getInt(c.getColumnIndex("starsThresholds1")));
                    int starsThreshold2 = changeNegativeValue(c.getInt(c.getColumnIndex("starsThresholds2")));
                    int xpPerStar = changeNegativeValue(c.getInt(c.getColumnIndex("xpPerStar")));
                    int bonnusEndLevel = changeNegativeValue(c.getInt(c.getColumnIndex("bonusVMEndLevel")));
                    int virtualMoneyPerClue = changeNegativeValue(c.getInt(c.getColumnIndex("vmPerClue")));
                    int solutionCost = changeNegativeValue(c.getInt(c.getColumnIndex("vmCostSolution")));
                    int firstTimeBonus = changeNegativeValue(c.getInt(c.getColumnIndex("bonusVMFirstTry")));
                    String name = c.getString(c.getColumnIndex("name"));
                    if (name == null) {
                        name = "";
                    }

                    StringBuilder querySB = new StringBuilder("INSERT INTO levelsTable (id, name, difficulty, xpThreshold, rollBackClues, starsThreshold1, starsThreshold2, xpPerStar, bonusEndLevel, virtualMoneyPerClue, solutionCost, firstTimeBonus)");
                    // The name is the second value, matching its place in the column list rather
                    // than its place among the cursor reads.
                    querySB.append(" VALUES (").append(id).append(",");
                    querySB.append("'").append(name.replaceAll("'", "''")).append("',");
                    querySB.append(difficulty).append(",");
                    querySB.append(xpThreashold).append(",");
                    querySB.append(rollBackClues).append(",");
                    querySB.append(starsThreshold1).append(",");
                    querySB.append(starsThreshold2).append(",");
                    querySB.append(xpPerStar).append(",");
                    querySB.append(bonnusEndLevel).append(",");
                    querySB.append(virtualMoneyPerClue).append(",");
                    querySB.append(solutionCost).append(",");
                    querySB.append(firstTimeBonus);
                    querySB.append(");");
                    osw.write(querySB.toString() + "\n");

                }
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        c.close();
    }

    /**
     * Builds a single playersTable INSERT from the preferences and the first rows of two old
     * tables. Unlike the other methods, it writes the file even when both tables are empty,
     * falling back to zero counts and a default name.
     */
    public void copyInFilePlayerTable() {
        String name = null;
        // Totals come from the preferences, not the database; a missing key gives 0.
        int totalXP = GameApp.prefs.getInt("total_xp_points", 0);
        int totalVirtualMoney = GameApp.prefs.getInt("total_leaves", 0);
        int playedEnigmas = 0;
        int lostEnigmas = 0;

        int creditJokerCarre = 0;
        int creditJokerImage = 0;
        int creditJokerLettre = 0;

        String query = "SELECT * FROM " + OLD_OPENFEINT_TABLE;
        Cursor c = koaDatabase.rawQuery(query, null);
        // 1 Openfeint table
        if (c.getCount() != 0) {
            // Only the first row is used; any further rows in this table are ignored.
            c.moveToFirst();
            name = c.getString(c.getColumnIndex("name"));
            playedEnigmas = changeNegativeValue(c.getInt(c.getColumnIndex("played_enigmas")));
            lostEnigmas = changeNegativeValue(c.getInt(c.getColumnIndex("lost_enigmas")));
        }
        c.close();
        // 2 Joker Credit Table
        query = "SELECT * FROM " + OLD_JOKER_CREDIT_TABLE;
        c = koaDatabase.rawQuery(query, null);
        if (c.getCount() != 0) {
            // Reads only the first credits row, and each credit is normalised so that -1 becomes
            // 0.
            c.moveToFirst();
            creditJokerCarre = changeNegativeValue(c.getInt(c.getColumnIndex("credit_joker_carre")));
            creditJokerImage = changeNegativeValue(c.getInt(c.getColumnIndex("credit_joker_image")));
            creditJokerLettre = changeNegativeValue(c.getInt(c.getColumnIndex("credit_joker_lettre")));

        }
        c.close();

        // A missing or empty name becomes DefaultPlayer, so the name column is never empty.
        if (name == null || "".equals(name)) {
            name = "DefaultPlayer";
        }

        try {
            FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_PLAYER, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);


            StringBuilder querySB = new StringBuilder("INSERT INTO playersTable (id, name, totalVirtualMoney, totalXP, jokerImageAmount, jokerLetterAmount, jokerNameAmount, gameMode, playedRiddles, lostRiddles, joker2CluesAmount)");
            // The player is always the solo one, and gets the starting 2 clues jokers.
            querySB.append(" VALUES (").append(PlayerDB.ID_PLAYER_SOLO).append(",");
            querySB.append("'").append(name.replaceAll("'", "''")).append("',");
            querySB.append(totalVirtualMoney).append(",");
            querySB.append(totalXP).append(",");
            // Credits map by position: image to jokerImageAmount, lettre to jokerLetterAmount, and
            // carre to jokerNameAmount.
            querySB.append(creditJokerImage).append(",");
            querySB.append(creditJokerLettre).append(",");
            querySB.append(creditJokerCarre).append(",");
            // The migrated player is always stored in solo mode.
            querySB.append(GameConstants.MODE_SOLO).append(",");
            querySB.append(playedEnigmas).append(",");
            querySB.append(lostEnigmas);
            // joker2CluesAmount is not read from the old data; every migrated player starts with
            // GameConstants.NB_INIT_JOKERS_2CLUES.
            querySB.append(", ").append(GameConstants.NB_INIT_JOKERS_2CLUES).append(");");
            osw.write(querySB.toString() + "\n");

            osw.flush();
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one charactersTable INSERT per old character row, mapping nom_perso,
     * nom_perso_normalise and description_perso to name, normalizedName and description.
     */
    public void copyInFileCharacterTable() {
        String query = "SELECT * FROM " + OLD_CHARACTER_TABLE;

        Cursor c = koaDatabase.rawQuery(query, null);
        if (c.getCount() != 0) {
            try {
                FileOutputStream fOut = context.openFileOutput(Migration.FILE_NAME_CHARACTER, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                while (c.moveToNext()) {
                    // The old key column is _id, and the INSERT writes to the same column name.
                    int id = changeNegativeValue(c.getInt(c.getColumnIndex("_id")));
                    String name = c.getString(c.getColumnIndex("nom_perso"));
                    String normalizedName = c.getString(c.getColumnIndex("nom_perso_normalise"));
                    String description = c.getString(c.getColumnIndex("description_perso"));

                    // Null text becomes '' so replaceAll can run; as with riddles, line breaks are
                    // kept inside the quoted text.
                    if (name == null) {
                        name = "";
                    }
                    if (normalizedName == null) {
                        normalizedName = "";
                    }
                    if (description == null) {
                        description = "";
                    }

                    StringBuilder querySB = new StringBuilder("INSERT INTO charactersTable (_id, name, normalizedName, description)");
                    querySB.append(" VALUES (").append(id).append(",");
                    querySB.append("'").append(name.replaceAll("'", "''")).append("',");
                    querySB.append("'").append(normalizedName.replaceAll("'", "''")).append("',");
                    querySB.append("'").append(description.replaceAll("'", "''")).append("'");
                    querySB.append(");");
                    osw.write(querySB.toString() + "\n");

                }
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        c.close();
    }

    /**
     * Only exactly -1 is changed, to 0. Other negatives pass through unchanged, so -1 gives 0
     * while -2 stays -2 and 5 stays 5.
     */
    private int changeNegativeValue(int value) {
        if (value == -1) {
            value = 0;
        }
        return value;
    }

}
