package com.minevia.engine.datatypes;

/**
 * Joker portant sur deux indices
 */
public class Joker2Clues extends AbstractJoker
{
    // Constructeur
    public Joker2Clues(boolean clickableInCurrentGame, int position)
    {
        // Adds no state or behaviour of its own beyond AbstractJoker.
        super(clickableInCurrentGame, position);
    }
}
