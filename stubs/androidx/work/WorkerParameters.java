// Stand-in for androidx.work's WorkerParameters: carries the worker's input data.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    public WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
