/*
 * Immutable value object grouping four int resource ids: an "nt" layout and a default layout, plus
 * an "nt" preview image and a default preview image. Equality, hashing and the string form all use
 * every field, so two groups with the same four ids are interchangeable as map keys.
 */
package app.layout;

final class LayoutResourceGroup {
    private final int ntLayoutId;
    private final int defaultLayoutId;
    private final int ntPreviewImgId;
    private final int defaultPreviewImgId;

    public LayoutResourceGroup(int ntLayoutId, int defaultLayoutId, int ntPreviewImgId, int defaultPreviewImgId) {
        this.ntLayoutId = ntLayoutId;
        this.defaultLayoutId = defaultLayoutId;
        this.ntPreviewImgId = ntPreviewImgId;
        this.defaultPreviewImgId = defaultPreviewImgId;
    }

    public final int getNtLayoutId() {
        return ntLayoutId;
    }

    public final int getDefaultLayoutId() {
        return defaultLayoutId;
    }

    public final int getNtPreviewImgId() {
        return ntPreviewImgId;
    }

    public final int getDefaultPreviewImgId() {
        return defaultPreviewImgId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayoutResourceGroup)) return false;
        LayoutResourceGroup that = (LayoutResourceGroup) o;
        return ntLayoutId == that.ntLayoutId &&
                defaultLayoutId == that.defaultLayoutId &&
                ntPreviewImgId == that.ntPreviewImgId &&
                defaultPreviewImgId == that.defaultPreviewImgId;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the four ids in field order; Integer.hashCode returns
        // the value itself, so ids (1, 2, 3, 4) give ((1*31+2)*31+3)*31+4 = 31810.
        int result = Integer.hashCode(ntLayoutId);
        result = 31 * result + Integer.hashCode(defaultLayoutId);
        result = 31 * result + Integer.hashCode(ntPreviewImgId);
        result = 31 * result + Integer.hashCode(defaultPreviewImgId);
        return result;
    }

    @Override
    public String toString() {
        return "LayoutResourceGroup(ntLayoutId=" + ntLayoutId +
                ", defaultLayoutId=" + defaultLayoutId +
                ", ntPreviewImgId=" + ntPreviewImgId +
                ", defaultPreviewImgId=" + defaultPreviewImgId + ")";
    }
}
