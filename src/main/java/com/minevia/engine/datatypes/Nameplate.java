package com.minevia.engine.datatypes;

/**
 * Classe associant le nom du joueur à la ressource de fond de sa plaque
 */

public class Nameplate
{
    /**
     * Both values are fixed at construction and there are no setters.
     */
    private int backgroundResource;
    private String name;
    
    /**
     * Constructeur
     */
    public Nameplate(int backgroundResource, String name)
    {
        this.backgroundResource = backgroundResource;
        this.name = name;
    }
    
    public int getBackgroundResource() {
        return backgroundResource;
    }
    
    public String getName() {
        return name;
    }
    
}
