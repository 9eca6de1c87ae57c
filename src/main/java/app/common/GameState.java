package app.common;

/**
 * App-wide session state.
 */
public class GameState {
    /** Sessions started since the process began; Lobby counts them. */
    public static int sessionCounter;
}
