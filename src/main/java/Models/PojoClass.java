/*
 * Declares an empty public class in the Models package with no members.
 */
package Models;

public class PojoClass {
}
