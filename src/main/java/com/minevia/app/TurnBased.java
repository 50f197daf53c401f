/*
 * Runs one multiplayer riddle round for two to four players, with clues, score and riddle count
 * drawn in both a top and a bottom half of the screen; all shared game data is read from and
 * written back to GameApp.game. onCreate checks the resume state, builds per-player button
 * drawables, picks or restores the riddle and seat table, and inflates the layout for the player
 * count. On the first riddle each player must toggle ready; on later riddles the buttons are
 * locked and the countdown starts at once. When every ready flag is set, a three-step countdown
 * calls startGame, which starts a Counter whose every finish reveals the next clue, passes the
 * turn to the next player with tries left and rotates the arrow. A press by the focused player
 * stops the counter, counts a try and opens the proposition screen; onResume then moves the turn,
 * refreshes the labels and restarts the counter from the saved time left.
 */
package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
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
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.JokerImage;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ArrowAngleHelper;
import com.minevia.engine.helpers.ImageHelper;
import com.minevia.engine.helpers.ScoreHelper;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;

/**
 * Extends MineviaActivity, which supplies checkCorrectResume, the onStart(String) overload and the
 * event agent used below.
 */
public class TurnBased extends MineviaActivity {
    /**
     * Implicit intent action built by startActivity at the bottom of this class to open this
     * screen.
     */
    public static final String ACTION = "com.minevia.app.TURN_BASED";

    private static final String TAG = "TurnBased";
    /**
     * Riddle being played; its getCurrentClue() is the index into clues for everything shown, and
     * initData sets it from the head of the remaining list or from the saved game.
     */
    private Riddle riddle;
    /**
     * Clue array of riddle, indexed by riddle.getCurrentClue().
     */
    private Clue[] clues;

    /**
     * Clue areas for the bottom and top halves, kept invisible until startGame unless the game is
     * being resumed.
     */
    private RelativeLayout indiceBottomRelativeLayout;
    private RelativeLayout indiceTopRelativeLayout;
    
    /**
     * Each ViewFlipper holds two clue TextViews: current is the one on screen and next is the one
     * showClue fills and slides in, after which flipClueTextViews swaps the two references so the
     * roles alternate.
     */
    private TextView currentClueBottomTextView;
    private TextView nextClueBottomTextView;
    private TextView currentClueTopTextView;
    private TextView nextClueTopTextView;
    /**
     * Score labels whose text is a plus sign followed by the score; updateScoreTextView parses
     * them after the first character.
     */
    private TextView nbPtsBottomTextView;
    private TextView nbPtsTopTextView;
    
    /**
     * Points at the focused player's seat; placed without animation on first placement and
     * animated on each later turn change.
     */
    private ImageView arrowImageView;
    /**
     * Custom timer view, fed the time left and redrawn on each Counter tick.
     */
    private Timer timer;
    /**
     * Clue countdown now running; null until the game starts, which is why pause, back and
     * goToPropositionMulti check it before cancelling.
     */
    private Counter counter;
    /**
     * Show the current clue number for each half, from GraphicsConstants.NUMBER_CLUE.
     */
    private ImageView numIndiceBottomImageView;
    private ImageView numIndiceTopImageView;
    /**
     * Exist only in the two-player layout; in other layouts they stay null, so updateAttitudeKoala
     * touches them only with two players.
     */
    private ImageView koala1ImageView;
    private ImageView koala2ImageView;
    /**
     * Shows the 3, 2, 1 images of the pre-game countdown; hidden once the game starts.
     */
    private ImageView initialCountDownImageView;

    /**
     * Per-player drawables in player-list order, so index i belongs to player i: iKnowResources
     * for the active look, iKnowResourcesUp for the waiting-for-ready look.
     */
    private int[] iKnowResources;
    private int[] iKnowResourcesUp;

    /**
     * Index into GameApp.game.getPlayersMulti() and into playerSeats.
     */
    private int focusedPlayerPosition = 0;
    /**
     * Seat index before the last turn change; moveArrow rotates from this seat to the focused one,
     * and updateFocusedPlayer checks it against the try limit.
     */
    private int previousFocusedPlayerPosition = 0;
    /**
     * Animation of the last arrow move, kept in a field so it persists after startAnimation.
     */
    private RotateAnimation arrowAnimation;

    /**
     * Makes sure the two koala images are mirrored only once, since mirrorHorizontal edits the
     * image matrix in place and a second call would scale and translate it again.
     */
    private boolean mirrorHorizontalIsActive;
    /**
     * Each layout only contains as many propose buttons as players, so propose3Btn and propose4Btn
     * stay null in smaller games and every use is guarded by the player count.
     */
    private Button propose1Btn;
    private Button propose2Btn;
    private Button propose3Btn;
    private Button propose4Btn;

    /**
     * Maps player index to the seat number passed to ArrowAngleHelper: players 0 to 3 sit at seats
     * 2 to 5, and seat 1 is the reference moveArrow rotates from on first placement.
     */
    private int[] playerSeats;

    /**
     * Flippers that slide the next clue in over the current one, one per half.
     */
    private ViewFlipper viewFlipperBottom;
    private ViewFlipper viewFlipperTop;

    /**
     * False during the ready step and countdown, true once startGame runs or a saved game is
     * resumed; it decides whether a button press proposes an answer or toggles ready.
     */
    private boolean gameStarted;

    /**
     * Set when the counter is stopped for a proposal or a game is resumed; onResume then restarts
     * it through resumeCounter and clears the flag.
     */
    private boolean counterInterrupted;
    /**
     * Lets moveArrow place the arrow straight on the restored seat the first time after a resume,
     * instead of animating from an angle this new activity does not know.
     */
    private boolean isFirstStateResume = true;

    /**
     * Total rotation applied to the arrow so far; each animation starts from it and it grows by
     * each step's delta, so deltas of 90 then 45 take it from 0 to 90 to 135.
     */
    private float previousRotationAngle = 0f;

    /**
     * Set by the back key to stop the countdown thread; the countdown's last step resets it to
     * false instead of starting the game.
     */
    private boolean initialCountDownInterrupted;

    /**
     * Step of the pre-game countdown, advanced by the countdown thread.
     */
    private int countDownIndex;

    /**
     * True when a player proposed during play; tells onResume to pass the turn once on return.
     */
    private boolean playerHasClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If checkCorrectResume fails the activity closes without building anything. The order
        // matters: initResources and initData read the player list, and initUI needs the iKnow
        // drawables and, on resume, the riddle and clues.
        if (checkCorrectResume()) {
            initResources();
            initData();
            initUI();
        } else {
            finish();
        }
    }

    private void initData() {
        // A new game takes the next riddle, starts loading its character picture and clears any
        // previous proposer; a resumed game reloads the saved riddle instead and skips the ready
        // step and countdown.
        if (GameApp.game.getGameState() == GameConstants.GAME_STATE_NEW_GAME) {
            pickRiddle();
            loadImgCharacter();
            GameApp.game.setPlayerWhoHasProposed(null);
        } else if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
            gameStarted = true;
            // Both flags are set so onResume restarts the counter from the saved time rather than
            // running a countdown.
            counterInterrupted = true;

            riddle = GameApp.game.getRiddle();
            clues = riddle.getClues();
            // nextClue keeps the wasted-clue value equal to the current clue, so this restores the
            // clue that was shown when the game was saved.
            riddle.setCurrentClue(riddle.getWastedCluesTmp());
        }

        initPlayerSeats();

    }

    private void initPlayerSeats() {
        // Indexes 0 and 1 are written unconditionally, so at least two players are required;
        // indexes 2 and 3 are filled only when those players exist.
        int playersSize = GameApp.game.getPlayersMulti().size();
        playerSeats = new int[playersSize];
        playerSeats[0] = 2;
        playerSeats[1] = 3;

        if (playersSize >= 3) {
            playerSeats[2] = 4;
            if (playersSize == 4) {
                playerSeats[3] = 5;
            }
        }
    }

    private void initResources() {
        // Maps each player's color 1 to 4 to a normal and an up drawable. A color outside 1 to 4
        // leaves the previous player's pair in place, or 0 for the first player, because drawable
        // and drawableUp are not reset per loop.
        iKnowResources = new int[GameApp.game.getPlayersMulti().size()];
        iKnowResourcesUp = new int[GameApp.game.getPlayersMulti().size()];
        int i = 0;
        int drawable = 0;
        int drawableUp = 0;
        for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
            if (p.getColor() == 1) {
                drawable = R.drawable.iknow_1;
                drawableUp = R.drawable.iknow_1_up;
            } else if (p.getColor() == 2) {
                drawable = R.drawable.iknow_2;
                drawableUp = R.drawable.iknow_2_up;
            } else if (p.getColor() == 3) {
                drawable = R.drawable.iknow_3;
                drawableUp = R.drawable.iknow_3_up;
            } else if (p.getColor() == 4) {
                drawable = R.drawable.iknow_4;
                drawableUp = R.drawable.iknow_4_up;
            }

            iKnowResources[i] = drawable;
            iKnowResourcesUp[i] = drawableUp;

            i++;
        }
    }

    /**
     * Move arrowImageView
     */
    private void moveArrow() {
        KoaLog.logD(TAG, "MOVE ARROW");
        // Before the game starts, focus goes to the player who opens this riddle: riddles already
        // played minus one, modulo players. With 5 riddles, 3 left after pickRiddle removed the
        // current one and 2 players, (5 - 3 - 1) % 2 = 1, the second player; the arrow then jumps
        // there from seat 1.
        if (!gameStarted) {
            focusedPlayerPosition = (GameApp.game.getNbInitRiddlesMulti()
                    - GameApp.game.getRiddlesMulti().size() - 1)
                    % GameApp.game.getPlayersMulti().size();
            float rotationAngle = ArrowAngleHelper.getRotationForMobile(
                    1, playerSeats[focusedPlayerPosition]);
            arrowImageView = ArrowAngleHelper.transformImageWithRotation(
                    arrowImageView, rotationAngle);
        } else {
            // First call after a resume: the arrow jumps from seat 1 to the restored focused seat
            // and the flag is cleared so later calls animate.
            if (gameStarted && GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME
                    && isFirstStateResume) {

                float rotationAngle = ArrowAngleHelper.getRotationForMobile(
                        1, playerSeats[focusedPlayerPosition]);
                arrowImageView = ArrowAngleHelper.transformImageWithRotation(
                        arrowImageView, rotationAngle);
                isFirstStateResume = false;
            } else {
                // Later calls rotate by the delta between the previous and focused seats, for 500
                // ms about the arrow's centre, starting from the angle already reached.
                float rotationAngle = ArrowAngleHelper.getRotationForMobile(
                        playerSeats[previousFocusedPlayerPosition], playerSeats[focusedPlayerPosition]);
                arrowAnimation = new RotateAnimation(previousRotationAngle, previousRotationAngle
                        + rotationAngle, ArrowAngleHelper.ARROWIMAGEVIEW_MOBILE_WIDTH / 2,
                        ArrowAngleHelper.ARROWIMAGEVIEW_MOBILE_HEIGHT / 2);
                arrowAnimation.setDuration(500);
                // A view animation does not change the view itself, so fill-after is what keeps
                // the arrow drawn at its new angle when the animation ends.
                arrowAnimation.setFillAfter(true);
                arrowImageView.startAnimation(arrowAnimation);
                previousRotationAngle = previousRotationAngle + rotationAngle;
            }
        }
    }

    private void initUI() {
        // The three branches bind the same fields except for the count of propose buttons and the
        // koala views, which exist only in the two-player layout.
        if (GameApp.game.getPlayersMulti().size() == 4) {
            setContentView(R.layout.turnbased_4_players);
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

            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            propose3Btn.setTypeface(Font.masalaBold);
            propose4Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        } else if (GameApp.game.getPlayersMulti().size() == 3) {
            setContentView(R.layout.turnbased_3_players);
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

            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            propose3Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        } else if (GameApp.game.getPlayersMulti().size() == 2) {
            setContentView(R.layout.turnbased_2_players);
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

            propose1Btn.setTypeface(Font.masalaBold);
            propose2Btn.setTypeface(Font.masalaBold);
            nbPtsBottomTextView.setTypeface(Font.masalaBold);
            nbPtsTopTextView.setTypeface(Font.masalaBold);
        }

        // These views are looked up after the branches because every layout has them.
        initialCountDownImageView = (ImageView) findViewById(R.id.initialCountDownImageView);
        indiceTopRelativeLayout = (RelativeLayout) findViewById(R.id.indiceTopRelativeLayout);
        indiceBottomRelativeLayout = (RelativeLayout) findViewById(R.id.indiceBottomRelativeLayout);

        arrowImageView = (ImageView) findViewById(R.id.arrowImageView);
        timer = (Timer) findViewById(R.id.timer);

        // On resume the current clue is shown at once and no countdown runs; otherwise the timer,
        // scores and clues stay hidden and the pause button is locked until startGame.
        if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
            currentClueBottomTextView.setText(clues[riddle.getCurrentClue()].getClue());
            currentClueTopTextView.setText(clues[riddle.getCurrentClue()].getClue());
        } else {
            timer.setVisibility(View.GONE);
            nbPtsBottomTextView.setVisibility(View.INVISIBLE);
            nbPtsTopTextView.setVisibility(View.INVISIBLE);
            indiceBottomRelativeLayout.setVisibility(View.INVISIBLE);
            indiceTopRelativeLayout.setVisibility(View.INVISIBLE);
            disableMenuButton();
            // Only the first riddle of the match, when the remaining list equals the initial count
            // minus the riddle just taken, asks each player to confirm ready; later riddles show
            // locked buttons and try the countdown, which runs only if every ready flag is set.
            if (GameApp.game.getRiddlesMulti().size() == GameApp.game.getNbInitRiddlesMulti() - 1) {
                unreadyAllPlayers();

                // The top ready image uses the custom RotatedImageView while the bottom one is a
                // plain ImageView; both get the same ready picture.
                RotatedImageView readyTopImageView = (RotatedImageView) findViewById(R.id.readyTopImageView);
                ImageView readyBottomImageView = (ImageView) findViewById(R.id.readyBottomImageView);
                readyTopImageView.setImageResource(R.drawable.ready);
                readyBottomImageView.setImageResource(R.drawable.ready);
            } else {
                readyAllPlayers();
                startInitialCountdown();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void pickRiddle() {
        ArrayList<Riddle> riddlesMulti = GameApp.game.getRiddlesMulti();
        // Takes the head of the shared remaining-riddle list and removes it, so the list size
        // counts riddles still to come; moveArrow and setCorrectNumRiddle rely on that.
        riddle = GameApp.game.getRiddlesMulti().get(0);
        riddlesMulti.remove(0);
        GameApp.game.setRiddlesMulti(riddlesMulti);

        // GameApp.levels is indexed by difficulty minus one, so difficulty levels start at 1.
        GameApp.game.setLevelSelected(GameApp.levels[riddle.getDifficultyLevel() - 1]);

        riddle.setJokerImage(new JokerImage(false, 0, null));    // Picture joker will be set
                                                                // later

        GameApp.game.setRiddle(riddle);
        clues = riddle.getClues();

        // Sends a session event through the agent supplied by the base class.
        getCapptainAgent().sendSessionEvent("riddle turnbased", null);
    }

    /**
     * Load the picture of the riddle's character in the background
     */
    private void loadImgCharacter() {
        // The picture is fetched on a separate thread so onCreate is not held up; the JokerImage
        // it writes into is created in pickRiddle, which initData calls first.
        Thread thread = new Thread() {
            @Override
            public void run() {
                riddle.getJokerImage().setPicture(
                        ImageHelper.getImage(1,
                                riddle.getCharacter().getId(), ""));
            };
        };

        thread.start();
    }

    public void resumeCounter() {
        // Restarts the clue countdown from the time left saved by the last onTick, not the full
        // speed, with a 1 ms tick interval; does nothing before the game starts.
        if (gameStarted) {
            counter = new Counter(GameApp.game.getTimeSaveClock(), 1);
            counter.start();
        }

    }

    private void updateNumIndice() {
        // Index is the current clue, which nextClue never raises past 9.
        numIndiceBottomImageView
                .setImageResource(GraphicsConstants.NUMBER_CLUE[riddle.getCurrentClue()]);
        numIndiceTopImageView.setImageResource(GraphicsConstants.NUMBER_CLUE[riddle
                .getCurrentClue()]);
    }

    private void updateScoreTextView() {
        // The text is rewritten only when empty or stale; substring(1) drops the plus sign. With
        // the label at +40 and a score of 30, 40 differs from 30, so both labels become +30.
        if ("".equals(nbPtsBottomTextView.getText().toString())
                || Integer.parseInt(nbPtsBottomTextView.getText().toString().substring(1)) != ScoreHelper
                        .getScore()) {
            nbPtsBottomTextView.setText(new StringBuilder("+").append(ScoreHelper.getScore())
                    .toString());
            nbPtsTopTextView.setText(new StringBuilder("+").append(ScoreHelper.getScore())
                    .toString());
        }
    }

    private void updateAttitudeKoala() {
        // Koala images are used only in the two-player layout; the pair is mirrored once, after
        // the first images are set, so later calls only swap the images.
        int[] attitudeKoala = GraphicsConstants.getCorrectKoalasMulti(1);
        if (GameApp.game.getPlayersMulti().size() == 2) {
            koala1ImageView.setImageResource(attitudeKoala[0]);
            koala2ImageView.setImageResource(attitudeKoala[1]);
            if (!mirrorHorizontalIsActive) {
                mirrorHorizontal(koala2ImageView);
                mirrorHorizontal(koala1ImageView);
                mirrorHorizontalIsActive = true;
            }
        }
    }

    private void setCorrectNumRiddle() {
        // The riddle number shown is the initial count minus the remaining count; since pickRiddle
        // already removed the current riddle, 5 initial and 4 remaining shows riddle 1 of 5 in
        // both halves.
        int nbRiddleInList = GameApp.game.getRiddlesMulti().size();
        TextView riddlesCountBottomTextView = (TextView) findViewById(R.id.riddlesCountBottomTextView);
        TextView riddlesCountTopTextView = (TextView) findViewById(R.id.riddlesCountTopTextView);
        riddlesCountBottomTextView.setTypeface(Font.masalaBold);
        riddlesCountTopTextView.setTypeface(Font.masalaBold);

        riddlesCountBottomTextView.setText(getString(R.string.riddle_x_x,
                GameApp.game.getNbInitRiddlesMulti() - nbRiddleInList,
                GameApp.game.getNbInitRiddlesMulti()));
        riddlesCountTopTextView.setText(getString(R.string.riddle_x_x,
                GameApp.game.getNbInitRiddlesMulti() - nbRiddleInList,
                GameApp.game.getNbInitRiddlesMulti()));
    }

    private void readyAllPlayers() {
        // Shows each player's normal drawable and name on a locked button, for riddles after the
        // first; the players' ready flags are not changed here.
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        propose1Btn.setBackgroundResource(iKnowResources[0]);
        propose2Btn.setBackgroundResource(iKnowResources[1]);
        propose1Btn.setText(players.get(0).getName());
        propose2Btn.setText(players.get(1).getName());
        propose1Btn.setClickable(false);
        propose2Btn.setClickable(false);
        if (players.size() >= 3) {
            propose3Btn.setBackgroundResource(iKnowResources[2]);
            propose3Btn.setText(players.get(2).getName());
            propose3Btn.setClickable(false);

            if (players.size() == 4) {
                propose4Btn.setBackgroundResource(iKnowResources[3]);
                propose4Btn.setText(players.get(3).getName());
                propose4Btn.setClickable(false);
            }
        }
    }

    private void unreadyAllPlayers() {
        // Clears every ready flag and shows the up drawable with names, so each player must press
        // their own button before the countdown can start.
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

    private void updateFocusedPlayer() {
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        int playersSize = players.size();

        // On resume the saved proposer is found by reference in the player list and becomes the
        // focus; if none matches, focus is left unchanged.
        if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
            int k = 0;
            for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
                if (p == GameApp.game.getPlayerWhoHasProposed()) {
                    focusedPlayerPosition = k;
                    break;
                }
                k++;
            }
        }

        // The outgoing focus is remembered for the arrow's rotation and marked lost if it has used
        // all tries.
        previousFocusedPlayerPosition = focusedPlayerPosition;

        if (players.get(previousFocusedPlayerPosition).getWastedTries() >= GameConstants.MAX_TRIES_PER_RIDDLE) {
            eliminatePlayer(previousFocusedPlayerPosition);
        }

        // Before the game starts (the call from startGame runs before gameStarted is set) focus
        // does not advance, so the player chosen by moveArrow opens the riddle.
        if (gameStarted) {
            // Skip eliminated players
            do {
                // At least one player must have fewer than three wasted tries, or this loop never
                // ends. The loop always moves at least one seat, so while two or more players have
                // tries left the same player never gets two turns in a row.
                focusedPlayerPosition = (focusedPlayerPosition + 1) % playersSize;
            } while (players.get(focusedPlayerPosition).getWastedTries() >= GameConstants.MAX_TRIES_PER_RIDDLE);
        }

        // Enable or disable players
        for (int i = 0; i < playersSize; i++) {
            // For two, three or four players the condition marks seat (focus + 1) mod n as you are
            // next and every other seat as wait; with four players and focus 3, seat 0 is next and
            // seats 1 and 2 wait. Seats out of tries keep their lost label because disablePlayer
            // skips them.
            if (i != focusedPlayerPosition) {
                if ((Math.abs(focusedPlayerPosition - i) > 1 && focusedPlayerPosition != players
                        .size() - 1)
                        || (focusedPlayerPosition == 3 && i == 1)
                        || (players.size() > 2 && i == focusedPlayerPosition - 1)) {
                    disablePlayer(i, false);
                } else {
                    disablePlayer(i, true);
                }
            } else {
                enablePlayer(i);
            }
        }
    }

    private void toggleReadyPlayer(PlayerMulti player, Button clickedBtn, int clickedBtnPosition) {
        // Flips the player's ready flag; ready shows the ready drawable with no text, not ready
        // restores the player's up drawable with the ready prompt. clickedBtnPosition indexes
        // iKnowResourcesUp, so it must be the player's index.
        boolean newReadyState;
        if (player.isReady() == true) {
            newReadyState = false;
        } else {
            newReadyState = true;
        }
        player.setReady(newReadyState);
        if (newReadyState == true) {
            clickedBtn.setBackgroundResource(R.drawable.ready_button);
            clickedBtn.setText("");
        } else {
            clickedBtn.setBackgroundResource(iKnowResourcesUp[clickedBtnPosition]);
            clickedBtn.setText(getString(R.string.ready));
        }
    }

    /**
     * Disable "iKnow" button for player at position in parameter
     */
    private void disablePlayer(int position, boolean isNext) {
        // Players who used all tries are left untouched so their lost label stays; isNext chooses
        // you are next over wait, and the size 14 is in scaled pixels, the unit of
        // setTextSize(float).
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        if (position == 0) {
            if (players.get(0).getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
                propose1Btn.setBackgroundResource(R.drawable.iknow_wait);
                if (isNext) {
                    propose1Btn.setText(getString(R.string.you_are_next));
                } else {
                    propose1Btn.setText(getString(R.string.wait));
                }
                propose1Btn.setTextSize(14f);
                propose1Btn.setClickable(false);
            }
        } else if (position == 1) {
            if (players.get(1).getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
                propose2Btn.setBackgroundResource(R.drawable.iknow_wait);
                if (isNext) {
                    propose2Btn.setText(getString(R.string.you_are_next));
                } else {
                    propose2Btn.setText(getString(R.string.wait));
                }
                propose2Btn.setTextSize(14f);
                propose2Btn.setClickable(false);
            }
        } else if (position == 2) {
            if (players.get(2).getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
                propose3Btn.setBackgroundResource(R.drawable.iknow_wait);
                if (isNext) {
                    propose3Btn.setText(getString(R.string.you_are_next));
                } else {
                    propose3Btn.setText(getString(R.string.wait));
                }
                propose3Btn.setTextSize(14f);
                propose3Btn.setClickable(false);
            }
        } else if (position == 3) {
            if (players.get(3).getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
                propose4Btn.setBackgroundResource(R.drawable.iknow_wait);
                if (isNext) {
                    propose4Btn.setText(getString(R.string.you_are_next));
                } else {
                    propose4Btn.setText(getString(R.string.wait));
                }
                propose4Btn.setTextSize(14f);
                propose4Btn.setClickable(false);
            }
        }
    }

    /**
     * Enable "iKnow" button for player at position in parameter
     */
    private void enablePlayer(int position) {
        // Restores the player's colored drawable and name and unlocks the button; text size is set
        // in raw pixels from the clues_text dimension, undoing the 14 sp set by disablePlayer.
        ArrayList<PlayerMulti> players = GameApp.game.getPlayersMulti();
        if (position == 0) {
            propose1Btn.setBackgroundResource(iKnowResources[0]);
            propose1Btn.setText(players.get(0).getName());
            propose1Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clues_text));
            propose1Btn.setClickable(true);
        } else if (position == 1) {
            propose2Btn.setBackgroundResource(iKnowResources[1]);
            propose2Btn.setText(players.get(1).getName());
            propose2Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clues_text));
            propose2Btn.setClickable(true);
        } else if (position == 2) {
            propose3Btn.setBackgroundResource(iKnowResources[2]);
            propose3Btn.setText(players.get(2).getName());
            propose3Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clues_text));
            propose3Btn.setClickable(true);
        } else if (position == 3) {
            propose4Btn.setBackgroundResource(iKnowResources[3]);
            propose4Btn.setText(players.get(3).getName());
            propose4Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clues_text));
            propose4Btn.setClickable(true);
        }
    }

    private void eliminatePlayer(int position) {
        // Shows the lost label on the seat's button and locks it; the text size is left as it was.
        if (position == 0) {
            propose1Btn.setBackgroundResource(R.drawable.iknow_wait);
            propose1Btn.setText(getString(R.string.lost));
            propose1Btn.setClickable(false);
        } else if (position == 1) {
            propose2Btn.setBackgroundResource(R.drawable.iknow_wait);
            propose2Btn.setText(getString(R.string.lost));
            propose2Btn.setClickable(false);
        } else if (position == 2) {
            propose3Btn.setBackgroundResource(R.drawable.iknow_wait);
            propose3Btn.setText(getString(R.string.lost));
            propose3Btn.setClickable(false);
        } else if (position == 3) {
            propose4Btn.setBackgroundResource(R.drawable.iknow_wait);
            propose4Btn.setText(getString(R.string.lost));
            propose4Btn.setClickable(false);
        }
    }

    private void checkEliminatedPlayers() {
        // Marks every player at the try limit as lost, by list position; onResume calls it after
        // any turn change so the labels match the tries counted in goToPropositionMulti.
        int position = 0;
        for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
            if (p.getWastedTries() >= GameConstants.MAX_TRIES_PER_RIDDLE) {
                eliminatePlayer(position);
            }
            position++;
        }
    }

    private void nextClue() {
        // Clue 9 is the last index reached here; Counter.onFinish handles that clue itself, so
        // this does nothing there.
        if (riddle.getCurrentClue() < 9) {
            riddle.setCurrentClue(riddle.getCurrentClue() + 1);
            // The wasted-clue copy is what initData restores the current clue from when the game
            // is resumed.
            riddle.setWastedCluesTmp(riddle.getCurrentClue());
            updateScoreTextView();

            // After a proposal onResume has already passed the turn, so here the proposer is only
            // cleared; with no proposer the turn passes and the arrow follows.
            if (GameApp.game.getPlayerWhoHasProposed() == null) {
                updateFocusedPlayer();
                moveArrow();
            } else {
                GameApp.game.setPlayerWhoHasProposed(null);
            }
            updateAttitudeKoala();
            updateNumIndice();
            showClue();
        }
    }

    /**
     * Show the next clue with animation to the left
     */
    private void showClue() {
        // Puts the new clue in the hidden next views, slides them in from the right while the
        // current ones leave to the left in both halves, then swaps references.
        String clue = clues[riddle.getCurrentClue()].getClue();
        viewFlipperTop.setInAnimation(Animations
                .getInFromRightAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperTop.setOutAnimation(Animations
                .getOutToLeftAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperBottom.setInAnimation(Animations
                .getInFromRightAnimation(Animations.INDICES_SLIDE_DURATION));
        viewFlipperBottom.setOutAnimation(Animations
                .getOutToLeftAnimation(Animations.INDICES_SLIDE_DURATION));

        // Change next clue
        nextClueTopTextView.setText(clue);
        nextClueBottomTextView.setText(clue);

        // Start animation
        viewFlipperBottom.showNext();
        viewFlipperTop.showNext();

        // Must follow showNext: the views now on screen are the ones just filled, so they become
        // current for the next call.
        flipClueTextViews();

    }

    /**
     * Used to transform a bitmap image
     * 
     * @param iv : ImageView corresponding to the image to transform
     */
    private void mirrorHorizontal(ImageView iv) {
        // Mirrors about the vertical axis: x is scaled by -1 first and then shifted right by the
        // bitmap width, so for a 100 px bitmap x = 10 goes to -10 and then to 90. The drawable
        // must be a BitmapDrawable or the cast fails.
        Matrix matrix = iv.getImageMatrix();
        matrix.preScale(-1, 1);
        matrix.postTranslate(((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth(), 0);
        iv.setImageMatrix(matrix);
    }

    /**
     * Swap current and next clues TextView
     */
    private void flipClueTextViews() {
        TextView tmpTopTextView = currentClueTopTextView;
        currentClueTopTextView = nextClueTopTextView;
        nextClueTopTextView = tmpTopTextView;

        TextView tmpBottomTextView = currentClueBottomTextView;
        currentClueBottomTextView = nextClueBottomTextView;
        nextClueBottomTextView = tmpBottomTextView;
    }

    /**
     * Start the game : launch the timer and display texts clues
     */
    private void startGame() {
        // Runs before gameStarted is set, so the focus from moveArrow is kept and only the buttons
        // are updated.
        updateFocusedPlayer();
        gameStarted = true;
        enableMenuButton();
        nbPtsBottomTextView.setVisibility(View.VISIBLE);
        nbPtsTopTextView.setVisibility(View.VISIBLE);
        indiceBottomRelativeLayout.setVisibility(View.VISIBLE);
        indiceTopRelativeLayout.setVisibility(View.VISIBLE);
        currentClueBottomTextView.setText(clues[riddle.getCurrentClue()].getClue());
        currentClueTopTextView.setText(clues[riddle.getCurrentClue()].getClue());
        timer.setVisibility(View.VISIBLE);
        // The first clue gets the full game speed; later clues get it again through
        // Counter.onFinish.
        counter = new Counter(GameApp.game.getSpeed(), 1);
        counter.start();
    }

    /**
     * start a countdown from 3 to 1 before the game begins
     */
    public void startInitialCountdown() {
        // Runs only when every ready flag is set and the game has not started; the buttons are
        // then locked so no ready state changes while the countdown runs.
        if (arePlayersReady() && !gameStarted) {
            propose1Btn.setClickable(false);
            propose2Btn.setClickable(false);
            if (GameApp.game.getPlayersMulti().size() >= 3) {
                propose3Btn.setClickable(false);
                if (GameApp.game.getPlayersMulti().size() == 4) {
                    propose4Btn.setClickable(false);
                }
            }

            initialCountDownImageView.setVisibility(View.VISIBLE);
            final int[] numbersResources = {
                    R.drawable.num3, R.drawable.num2, R.drawable.num1
            };

            Thread countDownThread = new Thread() {

                @Override
                public void run() {
                    // The UI runnable reads its own copy of countDownIndex, which goes on here. The
                    // images are 3, 2, 1, one second each, and the back key can stop it early
                    // through initialCountDownInterrupted.
                    countDownIndex = 0;
                    while (countDownIndex < 3 && !initialCountDownInterrupted) {
                        final int index = countDownIndex;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                initialCountDownImageView
                                        .setImageResource(numbersResources[index]);
                            }
                        });

                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countDownIndex++;
                    }

                    // After a back press the last step only resets the flag, so a later countdown
                    // can run, instead of starting the game.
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

    private boolean arePlayersReady() {
        // Checks every player's ready flag; a single unready player stops the countdown.
        for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
            if (!p.isReady()) {
                return false;
            }
        }

        return true;
    }

    private void disableMenuButton() {
        // The pause button is hidden and locked during the ready step and countdown, and shown
        // again by startGame.
        Button pauseBtn = (Button) findViewById(R.id.pauseBtn);
        pauseBtn.setVisibility(View.INVISIBLE);
        pauseBtn.setClickable(false);
    }

    private void enableMenuButton() {
        Button pauseBtn = (Button) findViewById(R.id.pauseBtn);
        pauseBtn.setVisibility(View.VISIBLE);
        pauseBtn.setClickable(true);
    }

    public void pauseBtnOnClick(View v) {
        // Stops the clue countdown before the abandon dialog opens; before the game starts there
        // is no counter to stop.
        if (counter != null) {
            counter.cancel();
        }

        AbandonDialog abandonDialog = new AbandonDialog(this);
        abandonDialog.show();
    }

    // Events on buttons
    public void proposer1BtnOnClik(View v) {
        // During play, records this player as proposer, sets playerHasClicked so onResume passes
        // the turn, and opens the proposition screen; before play, toggles this player's ready
        // state and starts the countdown once all are ready.
        if (!gameStarted) {
            playerHasClicked = false;
        } else {
            playerHasClicked = true;
        }

        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(0);
        if (gameStarted) {
            GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
            goToPropositionMulti(null);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, (Button) v, 0);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    public void proposer2BtnOnClik(View v) {
        if (!gameStarted) {
            playerHasClicked = false;
        } else {
            playerHasClicked = true;
        }

        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(1);

        if (gameStarted) {
            GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
            Bundle extras = null;
            // The turnScreen extra is sent for the second player only in a two-player game, while
            // the third and fourth players always send it.
            if (GameApp.game.getPlayersMulti().size() == 2) {
                extras = new Bundle();
                extras.putBoolean("turnScreen", true);
            }
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, (Button) v, 1);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    public void proposer3BtnOnClik(View v) {
        if (!gameStarted) {
            playerHasClicked = false;
        } else {
            playerHasClicked = true;
        }

        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(2);

        if (gameStarted) {
            GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
            Bundle extras = new Bundle();
            extras.putBoolean("turnScreen", true);
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, (Button) v, 2);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    public void proposer4BtnOnClik(View v) {
        if (!gameStarted) {
            playerHasClicked = false;
        } else {
            playerHasClicked = true;
        }

        PlayerMulti playerWhoHasClicked = GameApp.game.getPlayersMulti().get(3);

        if (gameStarted) {
            GameApp.game.setPlayerWhoHasProposed(playerWhoHasClicked);
            Bundle extras = new Bundle();
            extras.putBoolean("turnScreen", true);
            goToPropositionMulti(extras);
        } else {
            toggleReadyPlayer(playerWhoHasClicked, (Button) v, 3);
            if (arePlayersReady()) {
                startInitialCountdown();
            }
        }
    }

    /**
     * Drives one clue's time: each tick redraws the timer and saves the time left, which
     * resumeCounter reads back; each finish either ends the riddle on the last clue or restarts
     * for the next clue.
     */
    public class Counter extends CountDownTimer {

        /**
         * Length this counter was built with, compared with the game speed on finish: a counter
         * resumed with 4200 ms left while the speed is 10000 is replaced by a new 10000 ms one.
         */
        private long startMillis;

        public Counter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            startMillis = millisInFuture;
        }

        @Override
        public void onFinish() {
            // At clue 9 no clue is left, so the counter is stopped and the answer screen opens
            // with failMulti set.
            if (riddle.getCurrentClue() == 9) {
                counter.cancel();

                Bundle extras = new Bundle();
                extras.putBoolean("failMulti", true);
                ReponseMulti.startActivity(TurnBased.this, null, extras);
            } else {
                if (startMillis != GameApp.game.getSpeed()) {
                    counter = new Counter(GameApp.game.getSpeed(), 1);
                }
                // Cancel and start restart the counter from its full length, then the next clue is
                // revealed.
                counter.cancel();
                counter.start();
                nextClue();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            timer.updateMillisLeft(millisUntilFinished);
            timer.invalidate();
            // Saved on every tick so a proposal or resume can continue from this exact time.
            GameApp.game.setTimeSaveClock(millisUntilFinished);

        }
    }

    private void goToPropositionMulti(Bundle extras) {
        // Acts only once a counter exists, that is after the game started. It stops the clock,
        // flags it for restart in onResume and counts one try for the proposer before opening the
        // proposition screen; reaching MAX_TRIES_PER_RIDDLE marks them lost.
        if (counter != null) {
            counter.cancel();
            counterInterrupted = true;
            GameApp.game.getPlayerWhoHasProposed().setWastedTries(
                    GameApp.game.getPlayerWhoHasProposed().getWastedTries() + 1);
            PropositionMulti.startActivity(this, null, extras);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops both the pre-game countdown and the clue counter before the usual key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initialCountDownInterrupted = true;
            if (counter != null) {
                counter.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Only refresh the screen once its dimensions are known
        if (GameApp.SCREEN_HEIGHT != 0 && GameApp.SCREEN_WIDTH != 0) {
            updateScoreTextView();
            updateAttitudeKoala();
            setCorrectNumRiddle();
            // After a proposal, or before the game starts, the turn moves once: focus advances
            // only if the game has started, and the arrow follows; the flag is cleared so later
            // resumes don't move it again.
            if (playerHasClicked || !gameStarted) {
                if (gameStarted) {
                    updateFocusedPlayer();
                }
                playerHasClicked = false;
                moveArrow();
            }

            // In the resume state focus is rebuilt from the saved proposer and advanced past them,
            // and the arrow jumps there on the first such call.
            if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
                KoaLog.logD(TAG, "GAME STATE RESUME");
                updateFocusedPlayer();
                moveArrow();
            }

            // Lost labels are reapplied after any turn change, then the clue number is refreshed.
            checkEliminatedPlayers();
            updateNumIndice();

            // Restarts the clock from the saved time after a proposal or a resumed game.
            if (counterInterrupted) {
                resumeCounter();
                counterInterrupted = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Passes TAG to the base class's onStart overload.
        super.onStart(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Convenience method to start activity using an intent. */
    public static void startActivity(Context context, int[] flags, Bundle extras) {
        // Flags are added one at a time and extras copied only when given; null for either is
        // skipped.
        Intent intent = new Intent(TurnBased.ACTION);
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
}
