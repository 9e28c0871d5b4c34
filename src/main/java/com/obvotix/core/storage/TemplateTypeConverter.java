/*
 * Simple XML converter for TemplateType: write stores the numeric value as text, and read accepts
 * either that number or a constant name.
 */
package com.obvotix.core.storage;

import com.obvotix.core.TemplateType;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public final class TemplateTypeConverter implements Converter {

    @Override
    public final Object read(InputNode node) throws Exception {
        return TemplateTypeConverter.readValue(node);
    }

    @Override
    public final void write(OutputNode node, Object value) {
        TemplateTypeConverter.writeValue(node, (TemplateType)value);
    }

    private static TemplateType readValue(final InputNode node) throws Exception {
        return TemplateTypeConverter.parseTemplateType(node.getValue());
    }

    private static void writeValue(final OutputNode node, final TemplateType templateType) {
        node.setValue(templateType.getValue().toString());
    }

    private static TemplateType parseTemplateType(String value) {
        TemplateType templateType = TemplateType.eTemplateUndef;
        try {
            // e.g. 2 resolves by number through fromValue(2); eTemplateUndef is not a number, so
            // it resolves by name.
            templateType = TemplateType.fromValue(Integer.valueOf(value));
        } catch (NumberFormatException exception) {
            // Failures of this name lookup are not caught and leave through read.
            templateType = TemplateType.valueOf(value);
        }
        return templateType;
    }
}
