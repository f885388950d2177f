package com.company.product.services.util.logging;

import org.slf4j.Logger;

/**
 * The Logging Service.
 */
public interface LoggingService {
    /**
     * Gets the logger from the class.
     *
     * @param clazz the clazz
     * @return the logger
     */
    Logger getLogger(Class clazz);

    /**
     * Gets the logger by name.
     *
     * @param name the category name
     * @return the logger by name
     */
    Logger getLogger(String name);

    /**
     * Changes the rollover strategy's maximum index; failures surface as LoggingServiceException.
     */
    void modifyMaxIndexOfRolloverStrategy(int maxIndex) throws LoggingServiceException;

    /**
     * Restores the maximum index changed by modifyMaxIndexOfRolloverStrategy.
     */
    void resetMaxIndexOfRolloverStrategy() throws LoggingServiceException;
}
