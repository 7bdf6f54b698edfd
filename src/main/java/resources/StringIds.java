/*
 * Groups two consecutive integer identifier constants under readable names.
 */
package resources;

public final class StringIds {

  public static final int stringFirst = 2131886293;
  public static final int stringSecond = 2131886294;
}
