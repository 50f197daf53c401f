package com.minevia.engine.datatypes;

import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * startLetters holds one Letter per character of the trimmed response, in order. Each is '\0'
 * while hidden, the character itself once revealed, ' ' between words, and '\n' where a line wraps
 * in place of that space.
 */
public class JokerLetter extends AbstractJoker
{
	private static final String TAG = "JokerLetter";
	
	// Cette classe sert à modéliser le joker Letter (dévoilement de lettre)
	private ArrayList<Letter> startLetters;
	private ArrayList<Letter> editableLetters;
	private int maxLettersByLine;
	
	/**
	 * A response with any word longer than 14 characters gets 30-character lines; otherwise lines
	 * hold 14.
	 */
	public static final int MAX_LETTERS_BY_LINE_IF_SHORT_WORDS = 14;
	public static final int MAX_LETTERS_BY_LINE_IF_LONG_WORDS = 30;
	
	/**
	 * Constructeur - Classe JokerLetter
	 */
	public JokerLetter(boolean clickableInCurrentGame, int position)
	{
		super(clickableInCurrentGame, position);
		
		this.startLetters = new ArrayList<Letter>();
		this.editableLetters = new ArrayList<Letter>();
	}
	
	public ArrayList<Letter> getStartLetters() {
		return startLetters;
	}
	
	/**
	 * Builds startLetters, then reveals the starting letters. The response needs at least one
	 * non-blank character, since entry 0 is read afterwards. Entries are appended, so call it only
	 * on a fresh joker.
	 */
	public void setStartLetters(String response)
	{
		int numberOfWords;
		String splittedWord[];
		int i, j, wordLength;
		int nbLinesInResponseText = 0;
		int nbLettersInCurrentLine = 0;
		int posInArrayList = 0;
		
		response = response.trim();
		
		splittedWord = response.split(" ");
		numberOfWords = splittedWord.length;
		KoaLog.logD(TAG, "numberOfWords:" + numberOfWords);
		
		// boucle pour déterminer le nombre maximal de lettres par ligne
		for(String word: splittedWord)
		{
			if(word.length() > MAX_LETTERS_BY_LINE_IF_SHORT_WORDS)
			{
				setMaxLettersByLine(MAX_LETTERS_BY_LINE_IF_LONG_WORDS);
				break;
			}
			else
			{
				setMaxLettersByLine(MAX_LETTERS_BY_LINE_IF_SHORT_WORDS);
			}
		}
		
		for(i=0; i<numberOfWords; i++)
		{
			wordLength = splittedWord[i].length();
			KoaLog.logD(TAG, "====");
			
			//si le mot rentre dans la ligne courante (avec l'espace qui le précède)
			if(wordLength + 1 + nbLettersInCurrentLine <= getMaxLettersByLine())
			{
				if(nbLettersInCurrentLine != 0)
				{
					KoaLog.logD(TAG, "Adding space");
					//ce n'est pas le premier mot de la ligne, on ajoute un espace
					startLetters.add(new Letter(' ', nbLinesInResponseText, nbLettersInCurrentLine, posInArrayList));
					nbLettersInCurrentLine++;
					posInArrayList++;
				}
			}
			//si le mot ne va pas rentrer on met ligne suivante
			else
			{
				//si on est au début d'une ligne on ne met pas de retour
				if(nbLettersInCurrentLine != 0)
				{
					nbLinesInResponseText++;
					nbLettersInCurrentLine = 0;
					KoaLog.logD(TAG, "Adding retour chariot");
					// The break takes the slot of the space, so list indices keep matching
					// response indices. Its line is the new line and its pos is -1.
					startLetters.add(new Letter('\n', nbLinesInResponseText, -1, posInArrayList));
					posInArrayList++;
				}
			}
			//on va placer toutes les lettres du mot courant
			for(j=0; j<wordLength; j++)
			{
				KoaLog.logD(TAG, "Adding letter " + j);
				// '\0' marks a hidden letter. posInArrayList always equals this entry's
				// index in startLetters.
				startLetters.add(new Letter('\0', nbLinesInResponseText, nbLettersInCurrentLine, posInArrayList));
				nbLettersInCurrentLine++;
				posInArrayList++;
			}
		}
		
		// il faut placer les lettres de départ à afficher
		this.placeStartingLetters(response.trim());
	}
	
	private void placeStartingLetters(String response)
	{
		int i, responseLength;
		int partLength;
		int quota;
		char lettre;
		int randNumber1, randNumber2;
		
		Random randGen = new Random();
		
		responseLength = response.length();
		
		//la premiere lettre de la reponse est devoilee directement au joueur,
		//ainsi que les caracteres speciaux
		startLetters.get(0).setValue(response.charAt(0));
		for(i=0; i<responseLength; i++) {
			lettre = response.charAt(i);
			// A space at a wrap point stays '\n', so the line break survives.
			if(isSpecialChar(lettre) && startLetters.get(i).getValue() != '\n') {
				startLetters.get(i).setValue(response.charAt(i));
			}
		}
		
		// On gère ici l'apparition, selon plusieurs tiers, des lettres de départ affichées
		
		// Premier cas particulier : les réponses de moins de 6 caractères n'auront aucune
		// lettre affichée en plus de la première lettre de la réponse
		
		// Dernier cas particulier : pour les réponses de 6 à 12 caractères, il y aura deux
		// lettres supplémentaires qui apparaîtront, soit une dans le second tiers du mot,
		// et une dans le dernier
		if(responseLength > 5) {
			if(responseLength > 5 && responseLength <= 12) {
				
				// Example: length 9 gives partLength 3, so one letter is drawn from indices 3 to 5
				// and one from 6 to 8. Draws landing on special characters are redrawn while the
				// third has a hidden letter; a third of special characters only shows no more.
				partLength = responseLength/3;
				randNumber1 = randGen.nextInt(partLength) + partLength;
				randNumber2 = randGen.nextInt(responseLength - (2*partLength)) + (2*partLength);
				
				while(isSpecialChar(response.charAt(randNumber1)) && countHidden(partLength, 2*partLength) > 0)
					randNumber1 = randGen.nextInt(partLength) + partLength;
				startLetters.get(randNumber1).setValue(response.charAt(randNumber1));
		    	
				while(isSpecialChar(response.charAt(randNumber2)) && countHidden(2*partLength, responseLength) > 0)
					randNumber2 = randGen.nextInt(responseLength - (2*partLength)) + (2*partLength);
				startLetters.get(randNumber2).setValue(response.charAt(randNumber2));
		    	
			}
			else {
				
				// au-delà de 12 caractères, on dévoile un quota de lettres dans chaque tiers
				partLength = responseLength/3;
				// The quota per tier is about a ninth of the length. Example: length 30 gives
				// partLength 10 and 3 letters per tier; length 13 gives partLength 4 and 1.
				quota = partLength/3;
				
				pickLetterUntilQuota(randGen, response, 1, responseLength, partLength, quota);
				pickLetterUntilQuota(randGen, response, 2, responseLength, partLength, quota);
				pickLetterUntilQuota(randGen, response, 3, responseLength, partLength, quota);

			}
		}
		
		for(Letter l: this.startLetters) {
			KoaLog.logD("Dialog", "TESTline:" + l.getLine() + " pos:" + l.getPos() + " value:" + l.getValue());
		}
	}
	
	/**
	 * Reveals quota distinct hidden positions in one tier, redrawing any position already
	 * revealed, or all of them when the tier hides fewer. Tier 1 starts at 1 because index 0 is
	 * shown already. Example for length 13: tier 1 is 1 to 3, tier 2 is 4 to 7, tier 3 is 8 to 12.
	 */
	private void pickLetterUntilQuota(Random random, String response, int tier, int responseLength, int partLength, int quota) {
		
		int j;
		int randNumber;
		int from = (tier == 1) ? 1 : (tier - 1) * partLength;
		int to = (tier == 3) ? responseLength : tier * partLength;
		
		for(j=0; j<quota && countHidden(from, to) > 0; j++) {
			// on retire une position dans le même tiers tant qu'elle est déjà dévoilée
			do {
				if(tier == 1) {
					randNumber = random.nextInt(partLength-1) + 1;
				}
				else if(tier == 2) {
					randNumber = random.nextInt(partLength) + partLength;
				}
				else {
					randNumber = random.nextInt(responseLength - (2*partLength)) + (2*partLength);
				}
			} while(startLetters.get(randNumber).getValue() != '\0');
			startLetters.get(randNumber).setValue(response.charAt(randNumber));
		}
		
	}
	
	/**
	 * @return how many positions from 'from' (included) to 'to' (excluded) are still hidden
	 */
	private int countHidden(int from, int to) {
		int hidden = 0;
		for(int k=from; k<to; k++) {
			if(startLetters.get(k).getValue() == '\0')
				hidden++;
		}
		return hidden;
	}
	
	/**
	 * These are revealed from the start, so the quota draws skip them as already shown.
	 */
	private boolean isSpecialChar(char c)
	{
		return (c == ' ' || c == '/' || c == '\'' || c == '-' || c == '_' || c == '&' || c == '~' || c == '°'
				|| c == ',' || c == '*' || c == '%' || c == '(' || c == ')' || c == '?' || c == '!' || c == ':'
				|| c == ';' || c == '$' || c == '+' || c == '<' || c == '>' || c == '@' || c == '.' || c == 'µ'
				|| c == '=' || c == '[' || c == ']' || c == '#' || c == '"' || c == '\'');
	}
	
	public ArrayList<Letter> getEditableLetters() {
		return editableLetters;
	}
	
	public void clearEditableLetters() {
		this.editableLetters.clear();
	}

	/**
	 * Appends a copy of each start letter, so edits here never change startLetters. Clear first,
	 * or the copies pile up after earlier ones.
	 */
	public void setEditableLetters()
	{
		Letter l;
		
		for(Iterator<Letter> it = startLetters.iterator(); it.hasNext();)
		{
			l = it.next();
			editableLetters.add(new Letter(l.getValue(), l.getLine(), l.getPos(), l.getPosInArrayList()));
		}
	}
	
	public int getMaxLettersByLine() {
		return maxLettersByLine;
	}
	
	public void setMaxLettersByLine(int maxLettersByLine) {
		this.maxLettersByLine = maxLettersByLine;
	}
}
