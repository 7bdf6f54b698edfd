/*
 * Groups three consecutive integer identifier constants under readable field names.
 */
package resources;

public final class DrawableIds {

  public static final int iconFirst = 2131232099;
  public static final int iconSecond = 2131232100;
  public static final int iconThird = 2131232101;
}
