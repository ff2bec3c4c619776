package advisor;

/** Traits a known game package can have. */
public enum GameType {
    /**
     * Iteration order of the EnumSet values in GameRegistry follows the order declared here.
     */
    SHOOTER, ONLINE, PUBG, IN_OPTIMIZER, HEAVY
}
