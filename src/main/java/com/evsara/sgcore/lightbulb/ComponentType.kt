/*
 * Maps each JSON "component" string to the class it is parsed into. Enum names must match that
 * string exactly, since ComponentDeserializer looks them up with valueOf.
 */
package com.evsara.sgcore.lightbulb

enum class ComponentType(val clazz: Class<out Component>) {
    STATIC_TEXT(StaticTextComponent::class.java),
    TEXT_INPUT(TextInputComponent::class.java),
    PICKER(PickerComponent::class.java),
    CHECKBOX(CheckboxComponent::class.java),
    IMAGE(ImageComponent::class.java),
    PHOTO(PhotoComponent::class.java),
    ACTIONABLE(ActionableComponent::class.java),
    META_COMPONENT(SubStep::class.java),
    VIDEO(AudioComponent::class.java),
    UNKNOWN(UnknownComponent::class.java)
}
