/* Stand-in for IdeaScrollView (idea.analyzesystem.scrollview), which no registry serves: the code only names it as a field type. */
package idea.analyzesystem.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IdeaScrollView extends ScrollView {
    public IdeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
