/*
 * Rewrites outdated class names in an element's class attribute before Simple XML picks the type,
 * so files saved under old package names still load. read looks at the attribute and applies the
 * first prefix rule that matches. It then replaces the attribute in the node map and hands the
 * changed map to AnnotationStrategy.read, which builds the class that attribute names. Only one
 * rule is applied per element, and an element without the attribute passes through untouched.
 */
package com.obvotix.core.storage;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.strategy.CycleException;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Value;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.xmlpull.v1.XmlPullParserException;

final class ClassNameMigrationStrategy extends AnnotationStrategy {

    public static final String LEGACY_PUPPETS_PACKAGE = "com.obvotix.puppets";

    public static final String PUPPETS_PACKAGE = "com.obvotix.core.puppets";

    public static final String LEGACY_RECORD_PACKAGE = "com.obvotix.record";

    public static final String MCIE_RECORDING_PACKAGE = "com.obvotix.core.recording.mcie";

    public static final String LEGACY_ANIMATION_DEVICE_MANAGER_CLASS = LEGACY_RECORD_PACKAGE + ".AnimationDeviceManager";

    public static final String RECORDING_ANIMATION_DEVICE_MANAGER_CLASS = "com.obvotix.core.recording.AnimationDeviceManager";

    public static final String MCIE_ANIMATION_DEVICE_MANAGER_CLASS = MCIE_RECORDING_PACKAGE + ".AnimationDeviceManager";

    /**
     * Alias for the current manager class name; it holds the same string as
     * RECORDING_ANIMATION_DEVICE_MANAGER_CLASS.
     */
    public static final String ANIMATION_DEVICE_MANAGER_CLASS = RECORDING_ANIMATION_DEVICE_MANAGER_CLASS;

    @Override
    public final Value read(Type type, NodeMap<InputNode> node, Map map)
            throws Exception {

        // getNode gives the element whose attributes are being read; if it is null or has no class
        // attribute, the map goes through unchanged and the declared type is used.
        InputNode classNode = node.getNode();
        if (classNode != null) {
            if (classNode.getAttribute("class") != null) {

                String className = classNode.getAttribute("class").getValue();

                // Order matters. The legacy manager name starts with LEGACY_RECORD_PACKAGE, so it
                // must be tested before the general record rule. Otherwise
                // com.obvotix.record.AnimationDeviceManager would become the mcie class
                // instead of com.obvotix.core.recording.AnimationDeviceManager.
                if (className.startsWith(MCIE_ANIMATION_DEVICE_MANAGER_CLASS)) {
                    // String.replace swaps every occurrence of the prefix text and keeps the rest,
                    // so com.obvotix.core.recording.mcie.AnimationDeviceManager$Inner becomes
                    // com.obvotix.core.recording.AnimationDeviceManager$Inner.
                    className = className.replace(MCIE_ANIMATION_DEVICE_MANAGER_CLASS, RECORDING_ANIMATION_DEVICE_MANAGER_CLASS);
                    // The attribute is removed and put back so that the node map the superclass
                    // reads holds the new name.
                    node.remove("class");
                    node.put("class", className);
                } else if (className.startsWith(LEGACY_ANIMATION_DEVICE_MANAGER_CLASS)) {
                    className = className.replace(LEGACY_ANIMATION_DEVICE_MANAGER_CLASS, RECORDING_ANIMATION_DEVICE_MANAGER_CLASS);
                    node.remove("class");
                    node.put("class", className);
                } else if (className.startsWith(LEGACY_PUPPETS_PACKAGE)) {
                    // e.g. com.obvotix.puppets.SoundPuppet becomes
                    // com.obvotix.core.puppets.SoundPuppet.
                    className = className.replace(LEGACY_PUPPETS_PACKAGE, PUPPETS_PACKAGE);
                    node.remove("class");
                    node.put("class", className);
                } else if (className.startsWith(LEGACY_RECORD_PACKAGE)) {
                    // e.g. com.obvotix.record.Foo becomes
                    // com.obvotix.core.recording.mcie.Foo.
                    className = className.replace(LEGACY_RECORD_PACKAGE, MCIE_RECORDING_PACKAGE);
                    node.remove("class");
                    node.put("class", className);
                }
            }
        }

        // Runs for every element, renamed or not, so annotation converters and the class attribute
        // are still honoured.
        return super.read(type, node, map);
    }

}
