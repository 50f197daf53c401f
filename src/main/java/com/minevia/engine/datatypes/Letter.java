package com.minevia.engine.datatypes;

/**
 * line and pos place the character on screen, and '\n' entries carry pos -1. posInArrayList is
 * stored as given; JokerLetter passes the entry's list index.
 */
public class Letter
{
	// Cette classe sert à modéliser une lettre de la réponse et sa position d'affichage
	private int line;
	private char value;
	private int pos;
	private int posInArrayList;
	
	public Letter(char value, int line, int pos, int posInArrayList)
	{
		this.value = value;
		this.line = line;
		this.pos = pos;
		this.posInArrayList = posInArrayList;
	}
	
	public int getLine() {
		return line;
	}
	
	public char getValue() {
		return value;
	}
	
	public int getPos() {
		return pos;
	}
	
	public void setValue(char value) {
		this.value = value;
	}

	public int getPosInArrayList() {
		return posInArrayList;
	}

	public void setPosInArrayList(int posInArrayList) {
		this.posInArrayList = posInArrayList;
	}
}
