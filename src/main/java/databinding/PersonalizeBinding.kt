/*
 * Bindings for the personalize screen and the toolbar. PersonalizeBinding looks nothing up itself;
 * its caller passes in each view, already typed.
 */
package databinding

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

class PersonalizeBinding(
    val root: ConstraintLayout,
    val adView: LinearLayoutCompat,
    val btnDefault: MaterialButton,
    val btnSave: MaterialButton,
    val rvCountries: RecyclerView,
    val toolbar: ToolbarBinding
)

class ToolbarBinding(val toolbar: MaterialToolbar) {
    /**
     * root is the same view as toolbar, matching the root property of the other bindings.
     */
    val root: MaterialToolbar get() = toolbar
}
