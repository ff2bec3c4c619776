/*
 * Cooling modes; RingSpinner fixes the spin speed for all but AUTO.
 */
package app.badge;

public enum PerformanceMode {
   AUTO,
   SILENT,
   BALANCED,
   TURBO,
}
