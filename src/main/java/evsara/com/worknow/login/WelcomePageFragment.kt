/*
 * Shows one page of the welcome tutorial from a WelcomeTutorialModel. newInstance puts the model
 * in the fragment arguments, and onViewCreated reads it back to fill the title and description of
 * the inflated layout, its image and its root background. A drawable resource is set on the image
 * first; if a URL is also present and the host is a WorkNowActivity, a load into the same
 * ImageView is then requested. A background color, when present, is applied after any background
 * resource.
 */
package evsara.com.worknow.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsara.sgcore.api.microservices.featureawareness.WelcomeTutorialModel
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity

class WelcomePageFragment : SGFragment() {
    /**
     * Kept in the arguments by newInstance, so a fragment that Android rebuilds still has it.
     */
    private val welcomeTutorialModel: WelcomeTutorialModel
        get() = requireArguments().getParcelable(ARG_WELCOME_TUTORIAL_MODEL)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.makeBetter().inflate(R.layout.frag_welcome_page, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<SGTextView>(R.id.welcome_page_title).text = welcomeTutorialModel.title
        requireView().findViewById<SGTextView>(R.id.welcome_page_description).text = welcomeTutorialModel.description

        welcomeTutorialModel.imageResource?.let {
            requireView().findViewById<ImageView>(R.id.welcome_page_image).setImageResource(it)
        }

        // The URL is fetched only when hosted by WorkNowActivity; any other host keeps the
        // resource image or none, and a failed load shows the error drawable.
        welcomeTutorialModel.imageResourceURL?.let{
            if(activity is WorkNowActivity)
            (activity as WorkNowActivity)
                .loadImageFromAWSMicroservice("/feature-awareness/android/", it)
                .error(R.drawable.ic_error_circle_black)
                .into(requireView().findViewById<ImageView>(R.id.welcome_page_image))
        }

        welcomeTutorialModel.backgroundResource?.let {
            requireView().findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundResource(it)
        }

        // Runs after the background resource, so when the model carries both, this color is set
        // last.
        welcomeTutorialModel.backgroundColor?.let {
            requireView().findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundColor(it)
        }
    }

    companion object {
        private const val ARG_WELCOME_TUTORIAL_MODEL = "welcome_tutorial_model"

        fun newInstance(welcomeTutorialModel: WelcomeTutorialModel): WelcomePageFragment {
            return  WelcomePageFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_WELCOME_TUTORIAL_MODEL, welcomeTutorialModel) }
            }
        }
    }
}
