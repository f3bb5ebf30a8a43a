package app.iconpack2;

import java.util.Objects;

/**
 * An icon pack the user can pick: a preset style of the launcher (its id is the package name)
 * or an installed icon pack app.
 */
public class IconPackEntity {
    private final String packageName;
    private final String label;
    private final String category;

    public IconPackEntity(String packageName, String label, String category) {
        this.packageName = packageName;
        this.label = label;
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String label() {
        return label;
    }

    /** The pack's kind: a preset style's id, or the category of installed icon pack apps. */
    public String category() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IconPackEntity)) return false;
        IconPackEntity other = (IconPackEntity) o;
        return Objects.equals(packageName, other.packageName)
                && Objects.equals(label, other.label)
                && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, label, category);
    }

    @Override
    public String toString() {
        return "IconPackEntity(" + packageName + ", " + label + ", " + category + ")";
    }
}
