/*
 * Read-only clue text tied to a riddle id and an order number; the constructor stores its
 * clueOrder argument as orderClue.
 */
package com.minevia.engine.datatypes;

public class Clue
{
	private int idRiddle;
	private int orderClue;
	private String clue;
	
	public Clue(int idRiddle, int clueOrder, String clue)
	{
		this.idRiddle = idRiddle;
		this.orderClue = clueOrder;
		this.clue = clue;
	}
	
	public int getIdRiddle() {
		return idRiddle;
	}
	
	public int getOrderClue() {
		return orderClue;
	}
	
	public String getClue() {
		return clue;
	}
}
