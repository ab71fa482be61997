/*
 * Holds a status and a result text in final fields and exposes them through the public result
 * interface. The static factory hands the object out typed as that interface.
 */
package ru.pelraro.mrgservice.internal.integration;

import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;

final class IntegrationCheckResult implements MRGSIntegrationCheckResult {
    private final Status status;
    private final String checkResult;

    private IntegrationCheckResult(Status status, String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    static MRGSIntegrationCheckResult newInstance(Status status, String checkResult) {
        return new IntegrationCheckResult(status, checkResult);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getCheckResult() {
        return checkResult;
    }
}
