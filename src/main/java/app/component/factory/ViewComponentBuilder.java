package app.component.factory;

/**
 * A view component builder made by {@link ComponentFactory}.
 */
public interface ViewComponentBuilder {
}
