/*
 * Mutable holder for one game session. The single-player side holds the selected level, the
 * current riddle and the default player. The multiplayer side holds the selected LevelMulti array,
 * the riddle and player lists, and the player recorded as having proposed. Mode, type, state and
 * speed are plain int codes whose meanings are not defined here. Nothing keeps these fields
 * consistent with each other, and the getters return the stored array and lists themselves, so
 * changes made through them change this game.
 */
package com.minevia.engine.datatypes;

import java.util.ArrayList;

public class Game
{
	private Level levelSelected;
	private LevelMulti[] levelsSelected;
	private Riddle riddle;
	private ArrayList<Riddle> riddlesMulti;
	private Player defaultPlayer;
	private PlayerMulti playerWhoHasProposed;
	private ArrayList<PlayerMulti> playersMulti;
	/**
	 * Mode, type and state accept any int; no value is validated.
	 */
	private int gameMode;
	private int gameType;
	private int gameState;
	private int speed;
	/**
	 * A counter of its own, not derived from riddlesMulti; setRiddlesMulti leaves it unchanged.
	 */
	private int nbRiddleMulti;
	private long timeSaveClock;
	/**
	 * Not tied to playersMulti: setPlayersMulti does not update this count, so callers must keep
	 * the two in step.
	 */
	private int nbPlayerMulti;
	/**
	 * Independent of both nbRiddleMulti and riddlesMulti; this class changes it only through its
	 * setter.
	 */
	private int nbInitRiddlesMulti;
	
	public Level getLevelSelected()
	{
		return levelSelected;
	}

	public void setLevelSelected(Level level)
	{
		this.levelSelected = level;
	}
	
	public LevelMulti[] getLevelsSelected()
	{
		return levelsSelected;
	}

	public void setLevelsSelected(LevelMulti[] levelsSelected)
	{
		this.levelsSelected = levelsSelected;
	}

	public Riddle getRiddle()
	{
		return riddle;
	}

	public void setRiddle(Riddle riddle)
	{
		this.riddle = riddle;
	}
	
	public ArrayList<Riddle> getRiddlesMulti()
	{
		return riddlesMulti;
	}

	public void setRiddlesMulti(ArrayList<Riddle> riddlesMulti)
	{
		this.riddlesMulti = riddlesMulti;
	}

	public Player getDefaultPlayer()
	{
		return defaultPlayer;
	}

	public void setDefaultPlayer(Player defaultPlayer)
	{
		this.defaultPlayer = defaultPlayer;
	}
	
	public PlayerMulti getPlayerWhoHasProposed()
	{
		return playerWhoHasProposed;
	}

	public void setPlayerWhoHasProposed(PlayerMulti playerWhoHasProposed)
	{
		this.playerWhoHasProposed = playerWhoHasProposed;
	}

	public ArrayList<PlayerMulti> getPlayersMulti()
	{
		return playersMulti;
	}

	public void setPlayersMulti(ArrayList<PlayerMulti> playersMulti)
	{
		this.playersMulti = playersMulti;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}
	
	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public int getGameState() {
		return gameState;
	}

	public void setGameState(int gameState) {
		this.gameState = gameState;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getNbRiddleMulti() {
		return nbRiddleMulti;
	}

	public void setNbRiddleMulti(int nbRiddleMulti) {
		this.nbRiddleMulti = nbRiddleMulti;
	}
	
	public long getTimeSaveClock() {
		return timeSaveClock;
	}

	public void setTimeSaveClock(long timeSaveClock) {
		this.timeSaveClock = timeSaveClock;
	}
	
	public int getNbPlayerMulti() {
		return nbPlayerMulti;
	}

	public void setNbPlayerMulti(int nbPlayerMulti) {
		this.nbPlayerMulti = nbPlayerMulti;
	}
	
	public int getNbInitRiddlesMulti() {
		return nbInitRiddlesMulti;
	}

	public void setNbInitRiddlesMulti(int nbInitRiddlesMulti) {
		this.nbInitRiddlesMulti = nbInitRiddlesMulti;
	}
}
