/*
 * Stand-in written for this project: replaces CompressionPredicate of Luban (served only by
 * jcenter, which is gone): decides which paths are compressed; the others are handed back as they
 * are.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
