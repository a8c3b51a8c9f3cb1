/*
 * Gson exclusion rule that skips a chosen class and its subclasses, every field declared by a
 * chosen owner class, and the fields named sdpath, dbFrom and dbTo.
 */
package net.tortara.im.tlsconnect;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SpecificClassExclusionStrategy implements ExclusionStrategy {
    private final Class<?> excludedClass;
    private final Class<?> excludedFieldOwner;

    public SpecificClassExclusionStrategy(Class<?> excludedClass, Class<?> excludedFieldOwner) {
        this.excludedClass = excludedClass;
        this.excludedFieldOwner = excludedFieldOwner;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        if (clazz == null) return false;
        // Walks up the superclass chain, so subclasses are skipped too; the walk ends at null
        // above Object.
        return clazz.equals(this.excludedClass) || shouldSkipClass(clazz.getSuperclass());
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        if ("sdpath".equals(f.getName())) {
            return true;
        } else if ("dbFrom".equals(f.getName())) {
            return true;
        } else if ("dbTo".equals(f.getName())) {
            return true;
        }
        // A null owner matches no field, since equals(null) is false.
        return f.getDeclaringClass().equals(excludedFieldOwner);
    }
}
