package com.minevia.engine.datatypes;

/**
 * Immutable pair: both amounts are fixed by the constructor and not range-checked.
 */
public class Improvement
{
    // Cette classe sert à modéliser les améliorations obtenues
    // (indices gaspillés et étoiles récoltées)
    private int wastedCluesImprovement;
    private int collectedStarsImprovement;
   
    /**
     * Constructeur - Classe Improvement
     */
    public Improvement(int wastedCluesImprovement, int collectedStarsImprovement)
    {
        this.wastedCluesImprovement = wastedCluesImprovement;
        this.collectedStarsImprovement = collectedStarsImprovement;
    }

    public int getWastedCluesImprovement() {
        return wastedCluesImprovement;
    }

    public int getCollectedStarsImprovement() {
        return collectedStarsImprovement;
    }       
}
