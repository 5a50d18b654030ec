package OtherClass;

/**
 * The player's core object: galriNix creates it at start and keeps it in galriNix.core; nothing
 * else in the suite calls on it.
 */
public final class Engine {
}
