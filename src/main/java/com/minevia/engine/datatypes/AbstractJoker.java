/*
 * Common base of the joker types, such as Joker2Clues and JokerLetter. It holds whether the joker
 * can be clicked in the current game and the joker's position. The constructor sets both values
 * and the setters can change them at any time, with no range check on position.
 */
package com.minevia.engine.datatypes;

// Classe modèle commune à tous les types de jokers
abstract class AbstractJoker
{
    private boolean clickableInCurrentGame;
    private int position;

    //  Constructeur de base
    public AbstractJoker(boolean clickableInCurrentGame, int position)
    {
        this.clickableInCurrentGame = clickableInCurrentGame;
        this.position = position;
    }

    public boolean isClickableInCurrentGame() {
        return clickableInCurrentGame;
    }

    public void setClickableInCurrentGame(boolean clickableInCurrentGame) {
        this.clickableInCurrentGame = clickableInCurrentGame;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
