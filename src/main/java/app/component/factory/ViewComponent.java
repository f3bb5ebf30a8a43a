package app.component.factory;

/**
 * A view component made by {@link ComponentFactory}.
 */
public interface ViewComponent {
}
