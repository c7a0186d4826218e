/*
 * Token kind numbers and printable token images for the expression lexer; each kind constant
 * indexes tokenImage, so NUMBER, which is 19, maps to "<NUMBER>".
 */
package data;

public interface eg1Constants {

  int EOF = 0;
  int BINARY = 4;
  int PLUS = 5;
  int MINUS = 6;
  int MULTIPLY = 7;
  int DIVIDE = 8;
  int EQUALS = 9;
  int L1 = 10;
  int L2 = 11;
  int LE1 = 12;
  int LE2 = 13;
  int MOD = 14;
  int AND = 15;
  int OR = 16;
  int SUBSTITUTE = 17;
  int NOT = 18;
  int NUMBER = 19;
  int ATOM = 20;
  int DIGIT = 21;

  int DEFAULT = 0;

  /**
   * Indices 1 to 3 and 22 to 25 have no named constant here; they hold the images for carriage
   * return, tab, newline, semicolon, space and the two parentheses.
   */
  String[] tokenImage = {
    "<EOF>",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "<BINARY>",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"=\"",
    "\">\"",
    "\"<\"",
    "\">=\"",
    "\"<=\"",
    "\"mod\"",
    "\"&\"",
    "\"|\"",
    "\":=\"",
    "\"!\"",
    "<NUMBER>",
    "<ATOM>",
    "<DIGIT>",
    "\";\"",
    "\" \"",
    "\"(\"",
    "\")\"",
  };

}
