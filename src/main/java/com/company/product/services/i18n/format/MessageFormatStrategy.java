package com.company.product.services.i18n.format;

/**
 * Turns a template and its arguments into the final message text.
 */
public interface MessageFormatStrategy {
    /**
     * Format the message using standard Java formatting DSL.
     * @param value template
     * @param arguments values for template
     * @return formatted message
     */
    String format(String value, Object... arguments);
}
