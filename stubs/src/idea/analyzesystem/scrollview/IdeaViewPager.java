/* Stand-in for IdeaViewPager (idea.analyzesystem.scrollview), which no registry serves: the code only names it as a field type. */
package idea.analyzesystem.scrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IdeaViewPager extends ViewPager {
    public IdeaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
