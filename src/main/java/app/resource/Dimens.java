/*
 * Declares one int constant, cardPadding, with a fixed value.
 */
package app.resource;

public final class Dimens {
    public static final int cardPadding = 2131165288;

}
