/*
 * Holds integer identifiers for the width and height dimension resources of a card.
 */
package privaro;

/**
 * Dimension resource ids.
 */
public abstract class DimenIds {

    public static int qs_card_width = 2131167073;
    public static int qs_card_height = 2131167071;
}
