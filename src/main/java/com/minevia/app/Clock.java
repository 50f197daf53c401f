/*
 * Runs one multiplayer riddle round in a layout chosen for two, three or four players. A riddle is
 * taken from the shared game's remaining list, and its clues are shown one at a time, duplicated
 * on a top and a bottom half of the screen, with one claim button per player. Before the first
 * riddle each player taps their button to mark ready; a three-second countdown thread then calls
 * startGame, which starts a Counter that advances the clue every time it finishes. A claim stops
 * the Counter, counts a wasted try and opens PropositionMulti, and the remaining time saved on
 * each tick lets onResume rebuild the Counter. State lives in the static GameApp.game object,
 * while the gameStarted, counterInterrupted and initialCountDownInterrupted flags coordinate the
 * UI thread, the countdown thread and the lifecycle callbacks.
 */
package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minevia.app.animation.Animations;
import com.minevia.app.animation.Timer;
import com.minevia.app.constants.GraphicsConstants;
import com.minevia.app.customViews.RotatedImageView;
import com.minevia.app.dialog.AbandonDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.JokerImage;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ImageHelper;
import com.minevia.engine.helpers.ScoreHelper;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;

/**
 * Clock activity class<br>
 * Contains the OnClick definitions<br>
 * 
 * Implements the {@link Counter} OnTick and OnFinish methods<br>
 * Have the following methods:
 * <ul>
 * <li>{@link #nextClue()}</li>
 * <li>{@link #newRiddle()}</li>
 * <li>{@link #pickRiddle()}</li>
 * <li>{@link #readyAllPlayers()}</li>
 * <li>{@link #startInitialCountdown()}</li>
 * </ul>
 */
public class Clock extends MineviaActivity {
    /**
     * Intent action that the static startActivity helper puts on its implicit Intent to open this
     * screen.
     */
    public static final String ACTION = "com.minevia.app.CLOCK";

    /**
     * Log tag passed to KoaLog and to the base class onStart.
     */
    private final static String TAG = "Clock";

    // Riddle elements
    private Clue[] clues;
    /**
     * Riddle being played, together with clues, which holds that riddle's clues. The clue array is
     * indexed by riddle.getCurrentClue(), and nextClue only advances while that index is below 9.
     */
    private Riddle riddle;

    // Timer components
    private Timer timer;
    /**
     * Active countdown for the current clue. It is replaced rather than reused whenever its
     * duration differs from the game speed, and it is null until the game starts or resumes.
     */
    private Counter counter;
    /**
     * Set when the counter was cancelled by onStop or by leaving for a proposition, so that
     * onResume knows to rebuild it from the saved remaining time.
     */
    private boolean counterInterrupted;

    // Used to determine correct number drawable
    private int countDownIndex;

    // Clue's view flipper
    private ViewFlipper viewFlipperBottom;
    /**
     * Each flipper holds two text views; the current and next fields below are swapped after every
     * flip so that "current" always names the child on screen.
     */
    private ViewFlipper viewFlipperTop;

    // Clue's text views
    private TextView currentClueBottomTextView;
    /**
     * These four fields hold no fixed view: flipClueTextViews exchanges current and next after
     * every slide.
     */
    private TextView currentClueTopTextView;
    private TextView nextClueBottomTextView;
    private TextView nextClueTopTextView;

    // Clue's number image
    private ImageView numIndiceBottomImageView;
    /**
     * Shows the clue number, drawn from GraphicsConstants.NUMBER_CLUE indexed by the current clue.
     */
    private ImageView numIndiceTopImageView;

    // Initial count down image
    private ImageView initialCountDownImageView;

    // Score text view
    private TextView nbPtsBottomTextView;
    /**
     * Holds the score as "+N"; updateScoreTextView parses it back by dropping the first character,
     * so it must stay empty or in that form.
     */
    private TextView nbPtsTopTextView;

    // Indiced rel layouts
    private RelativeLayout indiceTopRelativeLayout;
    /**
     * Clue panels, hidden until startGame on a fresh riddle and shown at once on resume.
     */
    private RelativeLayout indiceBottomRelativeLayout;

    // Koala image view
    private ImageView koala1ImageView;
    /**
     * Exist only in the two-player layout; with three or four players they stay null and
     * updateAttitudeKoala skips them.
     */
    private ImageView koala2ImageView;

    // Button Image view
    private Button propose1Btn;
    /**
     * Buttons 3 and 4 are looked up only in layouts with that many players, so every use of them
     * below is guarded by the player count.
     */
    private Button propose2Btn;
    private Button propose3Btn;
    private Button propose4Btn;

    // I know arrays with all button background resources
    private int[] iKnowResources;

    /**
     * Per-player "up" button backgrounds, indexed like the player list; used for the not-ready
     * state and filled together with iKnowResources by setCorrectBtnPropose.
     */
    private int[] iKnowResourcesUp;

    // Booleans
    private boolean gameStarted;
    /**
     * Set by the back key to stop the 3-2-1 countdown thread. The thread's final UI step clears it
     * again instead of starting the game.
     */
    private boolean initialCountDownInterrupted;
    /**
     * Guards mirrorHorizontal, which changes the image matrix in place: a second call would flip
     * the koalas back.
     */
    private boolean mirrorHorizontalIsActive;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If checkCorrectResume fails, the activity finishes without building any UI, so no field
        // below is set.
        super.onCreate(savedInstanceState);
        KoaLog.logD(TAG, ">>>onCreate");
        if (checkCorrectResume()) {
            initData();
            initUI();
        } else {
            finish();
        }
    }

    /**
     * Init Data<br>
     * Pick riddle if game is new<br>
     */
    private void initData() {
        // A new game consumes a riddle from the list here, before initUI, so the riddle counters
        // in initUI and setCorrectNumRiddle already see the shortened list.
        if (GameApp.game.getGameState() == GameConstants.GAME_STATE_NEW_GAME) {
            pickRiddle();
            // Must follow pickRiddle, which creates the JokerImage that the background thread
            // fills.
            loadImgCharacter();
        } else if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
            riddle = GameApp.game.getRiddle();
            clues = riddle.getClues();
            // On resume the clue index is restored from the wasted-clues value that nextClue
            // stores on each advance, so play continues on the clue that was showing.
            riddle.setCurrentClue(riddle.getWastedCluesTmp());
        }
    }

    /**
     * Initialize UI
     */
    private void initUI() {
        // The layout depends on the player count. Only the 2-player layout has koala views, and
        // only the 3- and 4-player layouts have a third or fourth button.
        if (GameApp.game.getPlayersMulti().size() == 4) {
            setContentView(R.layout.clock_4_players);
            numIndiceBottomImageView = (ImageView) findViewById(R.id.numIndiceBottomImageView);
            numIndiceTopImageView = (ImageView) findViewById(R.id.numIndiceTopImageView);
            propose1Btn = (Button) findViewById(R.id.propose1Btn);
            propose2Btn = (Button) findViewById(R.id.propose2Btn);
            propose3Btn = (Button) findViewById(R.id.propose3Btn);
            propose4Btn = (Button) findViewById(R.id.propose4Btn);
            nbPtsBottomTextView = (TextView) findViewById(R.id.nbPtsBottomTextView);
            nbPtsTopTextView = (TextView) findViewById(R.id.nbPtsTopTextView);
            currentClueTopTextView = (TextView) findViewById(R.id.indice1TopTextView);
            nextClueTopTextView = (TextView) findViewById(R.id.indice2TopTextView);
            currentClueBottomTextView = (TextView) findViewById(R.id.indice1BottomTextView);
            nextClueBottomTextView = (TextView) findViewById(R.id.indice2BottomTextView);
            viewFlipperBottom = (ViewFlipper) findViewById(R.id.viewFlipperBottom);
            viewFlipperTop = (ViewFlipper) findViewById(R.id.viewFlipperTop);

            // Set fonts
            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            propose3Btn.setTypeface(Font.masalaBold);
            propose4Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        } else if (GameApp.game.getPlayersMulti().size() == 3) {
            setContentView(R.layout.clock_3_players);
            numIndiceBottomImageView = (ImageView) findViewById(R.id.numIndiceBottomImageView);
            numIndiceTopImageView = (ImageView) findViewById(R.id.numIndiceTopImageView);
            propose1Btn = (Button) findViewById(R.id.propose1Btn);
            propose2Btn = (Button) findViewById(R.id.propose2Btn);
            propose3Btn = (Button) findViewById(R.id.propose3Btn);
            nbPtsBottomTextView = (TextView) findViewById(R.id.nbPtsBottomTextView);
            nbPtsTopTextView = (TextView) findViewById(R.id.nbPtsTopTextView);
            currentClueTopTextView = (TextView) findViewById(R.id.indice1TopTextView);
            nextClueTopTextView = (TextView) findViewById(R.id.indice2TopTextView);
            currentClueBottomTextView = (TextView) findViewById(R.id.indice1BottomTextView);
            nextClueBottomTextView = (TextView) findViewById(R.id.indice2BottomTextView);
            viewFlipperBottom = (ViewFlipper) findViewById(R.id.viewFlipperBottom);
            viewFlipperTop = (ViewFlipper) findViewById(R.id.viewFlipperTop);

            // Set fonts
            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            propose3Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        } else if (GameApp.game.getPlayersMulti().size() == 2) {
            setContentView(R.layout.clock_2_players);
            koala1ImageView = (ImageView) findViewById(R.id.koala1ImageView);
            koala2ImageView = (ImageView) findViewById(R.id.koala2ImageView);
            numIndiceBottomImageView = (ImageView) findViewById(R.id.numIndiceBottomImageView);
            numIndiceTopImageView = (ImageView) findViewById(R.id.numIndiceTopImageView);
            propose1Btn = (Button) findViewById(R.id.propose1Btn);
            propose2Btn = (Button) findViewById(R.id.propose2Btn);
            nbPtsBottomTextView = (TextView) findViewById(R.id.nbPtsBottomTextView);
            nbPtsTopTextView = (TextView) findViewById(R.id.nbPtsTopTextView);
            currentClueTopTextView = (TextView) findViewById(R.id.indice1TopTextView);
            nextClueTopTextView = (TextView) findViewById(R.id.indice2TopTextView);
            currentClueBottomTextView = (TextView) findViewById(R.id.indice1BottomTextView);
            nextClueBottomTextView = (TextView) findViewById(R.id.indice2BottomTextView);
            viewFlipperBottom = (ViewFlipper) findViewById(R.id.viewFlipperBottom);
            viewFlipperTop = (ViewFlipper) findViewById(R.id.viewFlipperTop);

            // Set fonts
            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        }
        // These views exist in every layout and are looked up after the branch that picked it.
        initialCountDownImageView = (ImageView) findViewById(R.id.initialCountDownImageView);
        indiceTopRelativeLayout = (RelativeLayout) findViewById(R.id.indiceTopRelativeLayout);
        indiceBottomRelativeLayout = (RelativeLayout) findViewById(R.id.indiceBottomRelativeLayout);

        // Needs the buttons found above; it also fills iKnowResources and iKnowResourcesUp, which
        // readyAllPlayers and unreadyAllPlayers read next.
        setCorrectBtnPropose();

        // Timer view
        timer = (Timer) findViewById(R.id.timer);

        // A resumed game skips the ready step and the countdown: it restores the clue text,
        // enables the buttons and restarts the counter from GameApp.game's saved time.
        if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
            currentClueBottomTextView.setText(clues[riddle.getCurrentClue()].getClue());
            currentClueTopTextView.setText(clues[riddle.getCurrentClue()].getClue());
            readyAllPlayers();
            gameStarted = true;
            resumeCounter();
            KoaLog.logD(TAG, "resumeCounter initUI");
        } else {
            // A fresh riddle hides the timer, score and clues until startGame shows them after the
            // countdown.
            timer.setVisibility(View.GONE);
            nbPtsBottomTextView.setVisibility(View.INVISIBLE);
            nbPtsTopTextView.setVisibility(View.INVISIBLE);
            indiceBottomRelativeLayout.setVisibility(View.INVISIBLE);
            indiceTopRelativeLayout.setVisibility(View.INVISIBLE);
            // Show Ready images before starting the clock
            if (GameApp.game.getRiddlesMulti().size() == (GameApp.game.getNbInitRiddlesMulti() - 1)) {
                // Clears every player's ready flag, so the countdown starts only after each player
                // taps their own button.
                unreadyAllPlayers();
                RotatedImageView readyTopImageView = (RotatedImageView) findViewById(R.id.readyTopImageView);
                ImageView readyBottomImageView = (ImageView) findViewById(R.id.readyBottomImageView);
                
                readyTopImageView.setImageResource(R.drawable.ready);
                readyBottomImageView.setImageResource(R.drawable.ready);
                
            } else {
                // Later riddles keep the ready flags set in the first round, so arePlayersReady
                // passes and startInitialCountdown runs without waiting.
                readyAllPlayers();
                // Start countdown 
                startInitialCountdown();
            }

            // Pause stays hidden until startGame enables it, so it cannot be pressed during the
            // ready screen or the countdown.
            disableMenuButton();
        }
    }

    /**
     * Move to the next clue<br>
     * If clue == 9, nothing happen<br>
     * Else update score/koala/num indice/clue
     */
    private void nextClue() {
        // Index 9 is the last clue handled; at 9, advancing stops and Counter.onFinish takes the
        // fail path instead.
        if (riddle.getCurrentClue() < 9) {
            riddle.setCurrentClue(riddle.getCurrentClue() + 1);
            // Saves the index into the riddle so a resumed game (initData) reopens on this clue.
            riddle.setWastedCluesTmp(riddle.getCurrentClue());
            updateScoreTextView();
            updateAttitudeKoala();
            updateNumIndice();
            showClue();
        }
    }

    /**
     * Show clue with text sliding animation
     */
    private void showClue() {
        // The clue goes into the hidden "next" views, which slide in from the right while the
        // current views slide out to the left.
        String clue = clues[riddle.getCurrentClue()].getClue();
        viewFlipperTop.setInAnimation(Animations.getInFromRightAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperTop.setOutAnimation(Animations.getOutToLeftAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperBottom.setInAnimation(Animations.getInFromRightAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperBottom.setOutAnimation(Animations.getOutToLeftAnimation(Animations.INDICES_SLIDE_DURATION));
        nextClueTopTextView.setText(clue);
        nextClueBottomTextView.setText(clue);
        viewFlipperBottom.showNext();
        viewFlipperTop.showNext();
        // Swapping text views
        flipClueTextViews();
    }

    /**
     * Swap current and next text views
     */
    private void flipClueTextViews() {
        // next clue already set, needs to switch next and current
        TextView tmpTopTextView = currentClueTopTextView;
        currentClueTopTextView = nextClueTopTextView;
        nextClueTopTextView = tmpTopTextView;
        TextView tmpBottomTextView = currentClueBottomTextView;
        currentClueBottomTextView = nextClueBottomTextView;
        nextClueBottomTextView = tmpBottomTextView;
    }

    /**
     * Update clue's number image
     */
    private void updateNumIndice() {
        // Top and bottom halves get the same number image, indexed by the current clue.
        numIndiceBottomImageView.setImageResource(GraphicsConstants.NUMBER_CLUE[riddle.getCurrentClue()]);
        numIndiceTopImageView.setImageResource(GraphicsConstants.NUMBER_CLUE[riddle.getCurrentClue()]);
    }

    /**
     * Update score text view
     */
    private void updateScoreTextView() {
        // Checks if score text has changed, otherwise, nothing to do
        if (("".equals(nbPtsBottomTextView.getText().toString()))
            || (Integer.parseInt(nbPtsBottomTextView.getText().toString().substring(1)) != ScoreHelper.getScore())) {
            // Both halves show the score with a leading "+". For example, if the text is "+40" and
            // the score is now 35, the parse gives 40, which differs, so both views become "+35".
            nbPtsBottomTextView.setText("+" + ScoreHelper.getScore());
            nbPtsTopTextView.setText("+" + ScoreHelper.getScore());
        }
    }

    /**
     * Update number of riddle
     */
    private void setCorrectNumRiddle() {
        // The riddle now playing has already been removed, so its ordinal is the initial count
        // minus the remaining count. For example, 5 initial and 3 left gives riddle 2 of 5.
        int nbRiddleInList = GameApp.game.getRiddlesMulti().size();

        TextView riddlesCountBottomTextView = (TextView) findViewById(R.id.riddlesCountBottomTextView);
        TextView riddlesCountTopTextView = (TextView) findViewById(R.id.riddlesCountTopTextView);

        riddlesCountBottomTextView.setTypeface(Font.masalaBold);
        riddlesCountTopTextView.setTypeface(Font.masalaBold);

        riddlesCountBottomTextView.setText(getString(R.string.riddle_x_x,
                                                     (GameApp.game.getNbInitRiddlesMulti() - nbRiddleInList),
                                                     GameApp.game.getNbInitRiddlesMulti()));
        riddlesCountTopTextView.setText(getString(R.string.riddle_x_x,
                                                  (GameApp.game.getNbInitRiddlesMulti() - nbRiddleInList),
                                                  GameApp.game.getNbInitRiddlesMulti()));
    }

    /**
     * Set correct I Know button depending on players' color
     */
    private void setCorrectBtnPropose() {
        // One slot per player, in player-list order, so index i matches propose(i+1)Btn.
        iKnowResources = new int[GameApp.game.getPlayersMulti().size()];
        iKnowResourcesUp = new int[GameApp.game.getPlayersMulti().size()];

        int i = 0; //index of player in player list
        int drawable = 0, drawableUp = 0;
        for(PlayerMulti p: GameApp.game.getPlayersMulti()) {
            if(p.getColor() == 1) {
                drawable = R.drawable.iknow_1;
                drawableUp = R.drawable.iknow_1_up;
            } else if(p.getColor() == 2){
                drawable = R.drawable.iknow_2;
                drawableUp = R.drawable.iknow_2_up;
            } else if(p.getColor() == 3) {
                drawable = R.drawable.iknow_3;
                drawableUp = R.drawable.iknow_3_up;
            } else if(p.getColor() == 4) {
                drawable = R.drawable.iknow_4;
                drawableUp = R.drawable.iknow_4_up;
            }
            iKnowResources[i] = drawable;
            iKnowResourcesUp[i] = drawableUp;

            // Buttons start on the "up" variant; readyAllPlayers later switches them to
            // iKnowResources.
            if (i == 0) {
                propose1Btn.setBackgroundResource(drawableUp);
            } else if (i == 1) {
                propose2Btn.setBackgroundResource(drawableUp);
            } else if (i == 2) {
                propose3Btn.setBackgroundResource(drawableUp);
            } else if (i == 3) {
                propose4Btn.setBackgroundResource(drawableUp);
            }
            i++;
        }
    }


    /**
     * Ready all players
     */
    private void readyAllPlayers() {
        // Assumes at least two players: buttons 1 and 2 are always set, and 3 and 4 only when the
        // count allows. Only the button visuals and clickability change here; the players' ready
        // flags are left alone.
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        propose1Btn.setBackgroundResource(iKnowResources[0]);
        propose2Btn.setBackgroundResource(iKnowResources[1]);
        propose1Btn.setText(players.get(0).getName());
        propose2Btn.setText(players.get(1).getName());

        propose1Btn.setClickable(true);
        propose2Btn.setClickable(true);

        if (players.size() >= 3) {
            propose3Btn.setBackgroundResource(iKnowResources[2]);
            propose3Btn.setText(players.get(2).getName());
            propose3Btn.setClickable(true);
            if (players.size() == 4) {
                propose4Btn.setBackgroundResource(iKnowResources[3]);
                propose4Btn.setText(players.get(3).getName());
                propose4Btn.setClickable(true);

            }
        }
    }

    /**
     * Unready all players
     */
    private void unreadyAllPlayers() {
        // Unlike readyAllPlayers, this clears the players' ready flags and leaves clickability
        // unchanged, so buttons can be tapped to toggle readiness.
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        for (PlayerMulti p : players) {
            p.setReady(false);
        }
        propose1Btn.setBackgroundResource(iKnowResourcesUp[0]);
        propose2Btn.setBackgroundResource(iKnowResourcesUp[1]);
        propose1Btn.setText(players.get(0).getName());
        propose2Btn.setText(players.get(1).getName());

        if (players.size() >= 3) {
            propose3Btn.setBackgroundResource(iKnowResourcesUp[2]);
            propose3Btn.setText(players.get(2).getName());
            if (players.size() == 4) {
                propose4Btn.setBackgroundResource(iKnowResourcesUp[3]);
                propose4Btn.setText(players.get(3).getName());
            }
        }
    }

    /**
     * Update koala attitude (two players layout only)
     */
    private void updateAttitudeKoala() {

        // Only the 2-player layout has koala views, so the images are set and mirrored in that
        // case alone.
        int[] attitudeKoala = GraphicsConstants.getCorrectKoalasMulti(1);
        if (GameApp.game.getPlayersMulti().size() == 2) {
            koala1ImageView.setImageResource(attitudeKoala[0]);
            koala2ImageView.setImageResource(attitudeKoala[1]);
            // The mirror is applied once per activity instance, since a second mirrorHorizontal
            // call would flip the images back.
            if(!mirrorHorizontalIsActive) {
                mirrorHorizontal(koala2ImageView);
                mirrorHorizontal(koala1ImageView);
                mirrorHorizontalIsActive = true;
            }
        }
    }

    /**
     * Disable player if wasted tries reached 3
     */
    private void disablePlayer() {
        // i tracks the player's position so it lines up with propose1Btn..propose4Btn.
        int i = 0;

        for(Player p: GameApp.game.getPlayersMulti()) {
            // A player with exactly MAX_TRIES_PER_RIDDLE wasted tries gets a locked button showing
            // the wait background and the "lost" label. This runs after
            // setAllProposeButtonsClickable in onResume, so the lock is not undone.
            if (p.getWastedTries() == GameConstants.MAX_TRIES_PER_RIDDLE) {
                if (i == 0) {
                    propose1Btn.setClickable(false);
                    propose1Btn.setBackgroundResource(R.drawable.iknow_wait);
                    propose1Btn.setText(getString(R.string.lost));
                } else if (i == 1) {
                    propose2Btn.setClickable(false);
                    propose2Btn.setBackgroundResource(R.drawable.iknow_wait);
                    propose2Btn.setText(getString(R.string.lost));
                } else if (i == 2) {
                    propose3Btn.setClickable(false);
                    propose3Btn.setBackgroundResource(R.drawable.iknow_wait);
                    propose3Btn.setText(getString(R.string.lost));
                } else if (i == 3) {
                    propose4Btn.setClickable(false);
                    propose4Btn.setBackgroundResource(R.drawable.iknow_wait);
                    propose4Btn.setText(getString(R.string.lost));
                }
            }
            i++;
        }
    }

    /**
     * Toggle ready player<br>
     * @param player
    */
    private void toggleReadyPlayer(PlayerMulti player, Button clickedBtn, int clickedBtnPosition) {
        // Toggle player ready
        boolean newReadyState;
        // Flips the player's ready flag; the caller checks arePlayersReady afterwards to decide
        // whether to start the countdown.
        if (player.isReady()) {
            newReadyState = false;
        } else {
            newReadyState = true;
        }

        player.setReady(newReadyState);

        if (newReadyState) {
            KoaLog.logD(TAG, "CLICK ON 4");
            // A ready player's button shows the ready image with no text; tapping again restores
            // the player's "up" background and the "ready" label.
            clickedBtn.setBackgroundResource(R.drawable.ready_button);
            clickedBtn.setText("");
        } else {
            clickedBtn.setBackgroundResource(iKnowResourcesUp[clickedBtnPosition]);
            clickedBtn.setText(getString(R.string.ready));
        }
    }

    /**
     * Mirror the image view horizontally
     * 
     * @param iv
     *            image view
     */
    private void mirrorHorizontal(ImageView iv) {
        // Scaling x by -1 mirrors around x = 0, and the translation by the bitmap width moves the
        // image back into view. For a 100 px bitmap, x = 10 maps to -10 and then to 90. The
        // drawable must be a BitmapDrawable or the cast fails.
        Matrix matrix = iv.getImageMatrix();
        matrix.preScale(-1, 1);
        matrix.postTranslate(((BitmapDrawable) iv.getDrawable()).getBitmap()
                                                                .getWidth(), 0);
        iv.setImageMatrix(matrix);
    }

    /**
     * Resume counter of the clock
     */
    public void resumeCounter() {
        // Before the game starts there is no clock to resume, so nothing happens.
        if (gameStarted) {
            // Runs for the time left at the last tick. This Counter's startMillis is then that
            // leftover time, which is what lets onFinish and newRiddle detect it and replace it
            // with a full-length one.
            counter = new Counter(GameApp.game.getTimeSaveClock(),
                                  1L);
            counter.start();
        }
    }

    /**
     * Pick a riddle to play<br>
     * Pull the first riddle in the list of riddles not already played.<br>
     * Update isAlreadyPlayed<br>
     * Get the 10 clues<br>
     * Send a tracking event<br>
     */
    private void pickRiddle() {
        // Pick first riddle in the list
        ArrayList<Riddle> riddlesMulti = GameApp.game.getRiddlesMulti();
        // Takes the head of the list and writes the shortened list back to the game, so the
        // remaining count used for the riddle number and the first-riddle check drops by one.
        riddle =  GameApp.game.getRiddlesMulti().get(0);
        riddlesMulti.remove(0);
        GameApp.game.setRiddlesMulti(riddlesMulti);
        // Actual level
        GameApp.game.setLevelSelected(GameApp.levels[riddle.getDifficultyLevel() - 1]);
        // Update DB
        RiddleDB riddleDB = new RiddleDB(this);
        // The riddle is marked as played in the database at once, and the helper is closed right
        // after.
        riddleDB.updateAlreadyPlayedMulti(riddle.getId());
        riddleDB.close();
        // Init joker
        riddle.setJokerImage(new JokerImage(false, 0, null));
        // Update game data
        GameApp.game.setRiddle(riddle);
        // Get clues
        clues = riddle.getClues();
        // Send tracking event
        getCapptainAgent().sendSessionEvent("riddle clock", null);
    }

    /**
     * Get new riddle
     */
    public void newRiddle() {
        // The running clue timer is stopped first, so it cannot fire onFinish for the old riddle
        // while the new one is set up.
        if (counter != null) {
            counter.cancel();
        }		
        // Check if there is still riddle in the bag
        if (GameApp.game.getRiddlesMulti().size() > 0) {
            // With riddles left, the next one is loaded and the wasted tries of all players go
            // back to zero; with none left the flow moves to Podium.
            pickRiddle();
            loadImgCharacter();
            // Player wasted tries = 0
            for(PlayerMulti p: GameApp.game.getPlayersMulti()) {
                p.setWastedTries(0);
            }
            // Same refresh sequence as nextClue, applied to the new riddle's current clue.
            updateScoreTextView();
            updateAttitudeKoala();
            updateNumIndice();
            showClue();
            // An existing counter is restarted with the duration it was built with while that is
            // the current speed; one resumed with a leftover time is replaced by a full one.
            if (counter == null || counter.startMillis != GameApp.game.getSpeed()) {
                counter = new Counter(GameApp.game.getSpeed(),
                                      1L);
            }
            counter.start();
        } else {
            Podium.startActivity(this,
                                 null,
                                 null);
        }
    }

    /**
     * Load image character in background
     */
    private void loadImgCharacter() {
    	// The character picture is fetched off the UI thread and stored on the riddle's JokerImage
    	// when it arrives; nothing here waits for it.
    	Thread thread = new Thread() {
            @Override
            public void run() {
                riddle.getJokerImage()
                      .setPicture(ImageHelper.getImage(1,
                                                       riddle.getCharacter()
                                                             .getId(),
                                                       ""));
            }
        };
        thread.start();
    }

    /**
     * Check if players are ready
     * @return True if players are all ready<br>
     *         False otherwise<br>
     */
    private boolean arePlayersReady() {
        // Returns false at the first player not ready; an empty player list counts as all ready.
        for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
            if (!p.isReady()) {
               return false;
            }
        }
        return true;
    }

    /**
     * Called on the UI thread at the end of the countdown. gameStarted is set first, so later
     * clicks on the propose buttons open a proposition instead of toggling ready, and the counter
     * starts at the full game speed.
     */
    private void startGame() {
        gameStarted = true;
        enableMenuButton();
        readyAllPlayers();
        nbPtsBottomTextView.setVisibility(View.VISIBLE);
        nbPtsTopTextView.setVisibility(View.VISIBLE);
        indiceBottomRelativeLayout.setVisibility(View.VISIBLE);
        indiceTopRelativeLayout.setVisibility(View.VISIBLE);
        currentClueBottomTextView.setText(clues[riddle.getCurrentClue()].getClue());
        currentClueTopTextView.setText(clues[riddle.getCurrentClue()].getClue());
        timer.setVisibility(View.VISIBLE);
        counter =  new Counter(GameApp.game.getSpeed(), 1L);
        counter.start();
    }
    
    public void startInitialCountdown() {
        // Runs only once everyone is ready and only before the game starts. The propose button
        // handlers call it after each toggle, and initUI calls it for later riddles.
        if (arePlayersReady() && !gameStarted) {
            // Prevent from clicking on iknow button when count down is started
            propose1Btn.setClickable(false);
            propose2Btn.setClickable(false);
            if (GameApp.game.getPlayersMulti().size() >= 3) {
                propose3Btn.setClickable(false);
                if (GameApp.game.getPlayersMulti().size() == 4) {
                    propose4Btn.setClickable(false);
                }
            }
            // The countdown image is shown here and hidden again in the final UI step once the
            // countdown completes.
            initialCountDownImageView.setVisibility(View.VISIBLE);

            final int[] numbersResources = {
                                            R.drawable.num3,
                                            R.drawable.num2,
                                            R.drawable.num1
            };
            
            // The worker thread shows 3, 2, 1 for one second each, about three seconds in all, and
            // posts each image change to the UI thread.
            Thread countDownThread = new Thread() {
                @Override
                public void run() {
                    // The loop checks the interrupt flag before each number, so the back key stops
                    // it at the next step; a sleep already in progress still runs to its end.
                    for (countDownIndex = 0 ; countDownIndex < 3 && !initialCountDownInterrupted ; countDownIndex++) {
                        // The loop counter is a field that keeps changing, so each posted Runnable
                        // gets its own final copy of the index.
                        final int index = countDownIndex;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initialCountDownImageView.setImageResource(numbersResources[index]);
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The final step runs on the UI thread. If the countdown was not interrupted
                    // it starts the game; otherwise it only clears the flag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!initialCountDownInterrupted) {
                                initialCountDownImageView.setVisibility(View.GONE);
                                startGame();
                            } else {
                                initialCountDownInterrupted = false;
                            }
                            
                        }
                    });
                }
            };
            countDownThread.start();
        }
    }
    
    /**
     * Disable menu button<br>
     */
    private void disableMenuButton() {
        // Hides the pause button and stops it from taking clicks, so no pause is possible before
        // the game clock exists.
        Button pauseBtn = (Button) findViewById(R.id.pauseBtn);
        pauseBtn.setVisibility(View.INVISIBLE);
        pauseBtn.setClickable(false);
    }


    /**
     * Enable menu button<br>
     */
    private void enableMenuButton() {
        Button pauseBtn = (Button) findViewById(R.id.pauseBtn);
        pauseBtn.setVisibility(View.VISIBLE);
        pauseBtn.setClickable(true);
    }

    /**
     * Set all propose buttons clickable<br>
     * Called on resume once the game has started
     */
    private void setAllProposeButtonsClickable() {
        // Used by onResume after returning from a proposition, which had locked every button
        // except the claimer's.
        int playersSize = GameApp.game.getPlayersMulti().size();
        propose1Btn.setClickable(true);
        propose2Btn.setClickable(true);

        if (playersSize >= 3) {
            propose3Btn.setClickable(true);
            if (playersSize == 4) {
                propose4Btn.setClickable(true);
            }
        }
    }

    /**
     * Set all button except the one clicked not clickable.
     * @param proposeBtn Propose Button which has been clicked, so every other must be not clickable
     */
    private void setOneProposeButtonClickable(Button proposeBtn) {
        // Locks every other player's button so only one claim is handled at a time; the guards
        // skip buttons absent from smaller layouts.
        int playersSize = GameApp.game.getPlayersMulti().size();
        if (proposeBtn == propose1Btn) {
            propose2Btn.setClickable(false);
            if (playersSize >= 3) {
                propose3Btn.setClickable(false);
                if (playersSize == 4) {
                    propose4Btn.setClickable(false);
                }
            }
        } else if (proposeBtn == propose2Btn) {
            propose1Btn.setClickable(false);
            if (playersSize >= 3) {
                propose3Btn.setClickable(false);
                if (playersSize == 4) {
                    propose4Btn.setClickable(false);
                }
            }
        } else if (proposeBtn == propose3Btn) {
            propose1Btn.setClickable(false);
            propose2Btn.setClickable(false);
            if (playersSize == 4) {
                propose4Btn.setClickable(false);
            }
        } else if (proposeBtn == propose4Btn) {
            propose1Btn.setClickable(false);
            propose2Btn.setClickable(false);
            propose3Btn.setClickable(false);
            propose4Btn.setClickable(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        KoaLog.logD(TAG, ">>>onResume");
        // UI refresh is skipped while GameApp's screen size is still zero.
        if ((GameApp.SCREEN_HEIGHT != 0) && (GameApp.SCREEN_WIDTH != 0)) {
            updateScoreTextView();
            updateAttitudeKoala();
            updateNumIndice();
            // Refreshed on each resume because newRiddle may have shortened the riddle list while
            // another screen was showing.
            setCorrectNumRiddle();
            if (gameStarted) {
                setAllProposeButtonsClickable();
            }
            // Must run after the buttons are re-enabled, so that players who used up their tries
            // stay locked.
            disablePlayer();
            // The counter is rebuilt only if onStop or goToPropositionMulti stopped it, and the
            // flag is cleared so a later resume does not start a second one.
            if(counterInterrupted)  {
                resumeCounter();
                KoaLog.logD(TAG, "resumeCounter onResume");
                counterInterrupted = false;
            }
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart(TAG);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // The counter is cancelled when the screen is no longer visible, and the flag tells
        // onResume to rebuild it from the last saved time.
        if (counter != null) {
            counterInterrupted = true;
            counter.cancel();
        }
    }

    /**
     * @param context
     *            context
     */
    public static void startActivity(Context context,
                                     int[] flags,
                                     Bundle extras) {
        // Flags are added one by one to the Intent, and extras are attached only when given.
        Intent intent = new Intent(ACTION);
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    // Count down timer inner class
    public class Counter extends CountDownTimer {
        /**
         * The duration this counter was built with; onFinish and newRiddle compare it with the
         * game speed to tell a full-length counter from one resumed with leftover time.
         */
        private long startMillis;
        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public Counter(long millisInFuture, long countDownInterval) {
            // The callers all pass an interval of 1 ms, so onTick fires as often as the timer can
            // deliver ticks.
            super(millisInFuture,
                  countDownInterval);
            startMillis = millisInFuture;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.CountDownTimer#onFinish()
         */
        @Override
        public void onFinish() {
            // Time ran out on the last clue, so the round fails and ReponseMulti opens with
            // failMulti set to true.
            if (riddle.getCurrentClue() == 9) {
                counter.cancel();
                Bundle extras = new Bundle();
                extras.putBoolean("failMulti", true);
                ReponseMulti.startActivity(Clock.this,
                                           null,
                                           extras);
            } else {
                // Check if speed has changed
                if (startMillis != GameApp.game.getSpeed()) {
                    counter = new Counter(GameApp.game.getSpeed(),
                                          1L);
                }
                // The outer counter field is restarted, which may be this same instance or the
                // replacement just built; only after that does the clue advance.
                counter.cancel();
                counter.start();

                nextClue();
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.CountDownTimer#onTick(long)
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Redraws the timer and saves the remaining time, which resumeCounter uses to rebuild
            // the counter after an interruption.
            timer.updateMillisLeft(millisUntilFinished);
            timer.invalidate();
            GameApp.game.setTimeSaveClock(millisUntilFinished);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops the initial countdown thread and the clue timer before default key
            // handling.
            initialCountDownInterrupted = true;
            if (counter != null) {
                counter.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Event when pause button has been clicked<br>
     * Pause the chrono and display the {@link AbandonDialog}
     */
    public void pauseBtnOnClick(View v) {
        // The clock stops while the abandon dialog is shown.
        if (counter != null) {
            counter.cancel();
        }
        AbandonDialog dialog = new AbandonDialog(this);
        dialog.show();
    }

    /**
     * Event when proposer1Btn has been clicked<br>
     * Update data<br>
     * Start proposition activity<br>
     */
    public void proposer1BtnOnClik(View v) {
        // The first player is recorded as the proposer even before the game starts. After the
        // start a click locks the other buttons and opens a proposition; before it, a click
        // toggles this player's ready state.
        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(0);
        GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
        if (gameStarted) {
            setOneProposeButtonClickable(propose1Btn);
            goToPropositionMulti(null);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, propose1Btn, 0);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    /**
     * Event when proposer2Btn has been clicked<br>
     * Update data<br>
     * Start proposition activity<br>
     */
    public void proposer2BtnOnClik(View v) {
        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(1);
        GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
        if (gameStarted) {
            setOneProposeButtonClickable(propose2Btn);
            Bundle extras = null;
            // Only in the two-player layout does the second button pass turnScreen=true.
            if (GameApp.game.getPlayersMulti().size() == 2) {
                extras = new Bundle();
                extras.putBoolean("turnScreen",
                                  true);
            }
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, propose2Btn, 1);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    /**
     * Event when proposer3Btn has been clicked<br>
     * Update data<br>
     * Start proposition activity<br>
     */
    public void proposer3BtnOnClik(View v) {
        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(2);
        GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
        if (gameStarted) {
            setOneProposeButtonClickable(propose3Btn);
            // Buttons three and four always pass turnScreen=true to the proposition screen.
            Bundle extras = new Bundle();
            extras.putBoolean("turnScreen",
                              true);
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, propose3Btn, 2);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    /**
     * Event when proposer4Btn has been clicked<br>
     * Update data<br>
     * Start proposition activity<br>
     */
    public void proposer4BtnOnClik(View v) {
        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(3);
        GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
        if (gameStarted) {
            setOneProposeButtonClickable(propose4Btn);
            Bundle extras = new Bundle();
            extras.putBoolean("turnScreen",
                              true);
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, propose4Btn, 3);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    /**
     * Move to Proposition Multi activity<br>
     * @param extras extra data to send to activity
     */
    private void goToPropositionMulti(Bundle extras) {
        // Acts only when a counter exists, that is after the game has started or resumed. The
        // counter is stopped, the interrupt flag is set so onResume rebuilds it, and the
        // proposer's wasted tries go up by one before PropositionMulti opens.
        if (counter != null) {
            counter.cancel();
            counterInterrupted = true;
            // disablePlayer compares this count with MAX_TRIES_PER_RIDDLE on return and locks the
            // player's button when it is reached.
            GameApp.game.getPlayerWhoHasProposed().setWastedTries(GameApp.game.getPlayerWhoHasProposed().getWastedTries() + 1);
            PropositionMulti.startActivity(Clock.this,
                                           null,
                                           extras);
        }
    }

}
