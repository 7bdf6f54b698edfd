package app.model;

/**
 * View state of a store screen's cart bar.
 */
public class StatusViewModel {
}
