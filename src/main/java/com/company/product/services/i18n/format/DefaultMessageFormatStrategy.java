package com.company.product.services.i18n.format;

import java.text.MessageFormat;

public class DefaultMessageFormatStrategy implements MessageFormatStrategy {
    /**
     * Format the message using standard Java formatting DSL.
     * @param value template
     * @param arguments values for template
     * @return formatted message
     */
    @Override
    public String format(String value, Object... arguments) {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe in the
        // template must be written twice.
        return MessageFormat.format(value, arguments);
    }
}
