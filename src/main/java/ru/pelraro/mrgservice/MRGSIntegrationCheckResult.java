/*
 * Reports an integration check's outcome as one of three statuses plus the report text.
 */
package ru.pelraro.mrgservice;

/**
 * The outcome of MRGSIntegrationCheck: a status and the report text.
 */
public interface MRGSIntegrationCheckResult {
    enum Status {
        PASSED,
        FAILED,
        DISABLED
    }

    Status getStatus();

    String getCheckResult();
}
