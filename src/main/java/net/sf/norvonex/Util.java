package net.sf.norvonex;

public class Util {

  public static final String EOL = System.getProperty("line.separator");

  /**
   * Joins the words of a database name, split at underscores and other characters that are not
   * letters or digits, into a Java name: "order_item" gives "OrderItem" in PASCAL_CASE and
   * "orderItem" in CAMEL_CASE.
   */
  public static String capitalize(String value, Capitalization capitalization) {
    StringBuilder sb = new StringBuilder();

    for (String word : value.split("[^\\p{L}\\p{N}]+")) {
      if (word.length() < 1) {
        continue;
      }

      word = word.toLowerCase();
      if ((sb.length() > 0) || (capitalization == Capitalization.PASCAL_CASE)) {
        sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
      } else {
        sb.append(word);
      }
    }

    return sb.toString();
  }

}
