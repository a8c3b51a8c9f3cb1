/*
 * Tells Gson which classes and fields to leave out when serializing or deserializing.
 */
package net.tortara.runtopia.lib.im.tlsconnect;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SpecificClassExclusionStrategy implements ExclusionStrategy {
    public final Class<?> skippedClass;
    public final Class<?> fieldOwnerClass;

    public SpecificClassExclusionStrategy(Class<?> skippedClass, Class<?> fieldOwnerClass) {
        this.skippedClass = skippedClass;
        this.fieldOwnerClass = fieldOwnerClass;
    }

    /**
     * Walks up the superclass chain, so subclasses of skippedClass are skipped too; reaching null
     * above Object means the class is kept.
     */
    public boolean shouldSkipClass(Class<?> classType) {
        if (classType == null) {
            return false;
        }
        if (classType.equals(this.skippedClass)) {
            return true;
        }
        return shouldSkipClass(classType.getSuperclass());
    }

    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        if ("sdpath".equals(fieldAttributes.getName())) {
            return true;
        }
        if ("dbFrom".equals(fieldAttributes.getName())) {
            return true;
        }
        if ("dbTo".equals(fieldAttributes.getName())) {
            return true;
        }
        // The three names are skipped in any class; beyond those, only fields declared directly in
        // fieldOwnerClass are dropped.
        return fieldAttributes.getDeclaringClass().equals(this.fieldOwnerClass);
    }
}
