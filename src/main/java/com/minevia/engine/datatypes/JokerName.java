package com.minevia.engine.datatypes;

import java.util.ArrayList;

/**
 * Joker proposant plusieurs noms : the secondary names and the answer, in the order shown.
 */
public class JokerName extends AbstractJoker
{
	private ArrayList<String> proposals;
	
	public JokerName(boolean clickableInCurrentGame, int position, ArrayList<String> proposals)
	{
		super(clickableInCurrentGame, position);
		this.proposals = proposals;
	}

	public ArrayList<String> getProposals() {
		return proposals;
	}

	public void setProposals(ArrayList<String> proposals) {
		this.proposals = proposals;
	}
}
