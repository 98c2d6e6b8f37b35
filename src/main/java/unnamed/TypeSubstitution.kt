/*
 * Builds types from a type-system model: it makes types definitely not-null, computes a star
 * projection for a class type parameter, copies type parameters onto a new container with
 * substituted upper bounds, and attaches type abbreviations. The not-null path first returns an
 * existing definitely-not-null unwrapping, then rebuilds an intersection whose nullable members
 * are made not-null, and otherwise drops nullability. Copying type parameters takes two passes:
 * every clone and its mapping is created first, so that any bound naming a sibling parameter can
 * be substituted in the second pass.
 */
package unnamed

fun AbstractSimpleType.makeDefinitelyNotNull(): AbstractSimpleType {
    unwrapDefinitelyNotNull(this)?.let { return@makeDefinitelyNotNull it }

    // otherwise try the intersection-type case, then fall back to the non-nullable type
    makeDefinitelyNotNullRecursive()?.let { return@makeDefinitelyNotNull it }

    return withNullability(false)
}

/**
 * This returns null unless at least one intersection supertype is nullable, so callers
 * fall back to withNullability(false).
 */
private fun TypeKey2.makeDefinitelyNotNullRecursive(): SimpleType? {
    (constructor as? IntersectionTypeConstructor)?.let { intersectionTypeConstructor ->
        var hasChanged = false
        // map runs eagerly, so hasChanged is final when takeIf reads it; for example, {A?, B} is
        // rebuilt as {A made not-null, B}, while {A, B} yields null.
        val newSupertypes = intersectionTypeConstructor.supertypes.map {
            var fixed = it
            if (it.isMarkedNullable) {
                hasChanged = true
                fixed = it.unwrap().makeDefinitelyNotNull()
            }
            fixed
        }.takeIf { hasChanged }?.let(::IntersectionTypeConstructor)?.toSimpleType()?.let { return@makeDefinitelyNotNullRecursive it }
    }
    return null
}

fun SimpleType.makeSimpleTypeDefinitelyNotNull(): SimpleType {
    unwrapDefinitelyNotNull(this)?.let { return@makeSimpleTypeDefinitelyNotNull it }

    // otherwise try the intersection-type case, then fall back to the non-nullable type
    makeDefinitelyNotNullRecursive()?.let { return@makeSimpleTypeDefinitelyNotNull it }

    return withNullability(false)
}

/**
 * The containing declaration is cast to ClassDescriptor, which throws ClassCastException for any
 * other container.
 */
fun TypeParameter.starProjection(): TypeKey2 {
    val klass: ClassDescriptor = containingDeclaration as ClassDescriptor
    val parameters = klass.typeConstructor.parameters
    val typeKeys = parameters.map { it.typeKey }
    val substitutor = TypeSubstitutor.create(
            object : TypeSubstitutionProvider {
                // Keys that are one of the class's own type parameters are replaced by
                // makeTypeProjection of that parameter; every other key returns null and is left
                // unsubstituted.
                override fun get(key: TypeKey): TypeProjection? {
                    when {
                        typeKeys.contains(key) -> {
                            return makeTypeProjection(key.declarationDescriptor as TypeParameter)
                        }
                    }
                    return null
                }
            })
    // The first upper bound is substituted in an out position, and builtIns.defaultBound is used
    // when substitution yields null.
    return substitutor.substitute(upperBounds.first(), Variance.OUT_VARIANCE) ?: builtIns.defaultBound
}

/**
 * Passes no approximation flag and turns a null result into an AssertionError.
 */
fun substituteTypeParameters(
        typeParameters: List<TypeParameter>,
        substitution: TypeSubstitution,
        newContainingDeclaration: ClassifierDescriptorWithTypeParameters,
        result: MutableList<TypeParameter>
) = substituteTypeParametersInto(typeParameters, substitution, newContainingDeclaration, result, null) ?: throw AssertionError("Substitution failed")

fun substituteTypeParametersInto(
        typeParameters: List<TypeParameter>,
        substitution: TypeSubstitution,
        newContainingDeclaration: ClassifierDescriptorWithTypeParameters,
        result: MutableList<TypeParameter>,
        wereApproximated: BooleanArray?
): TypeSubstitutor? {

    // clone type parameters
    val mappingBuilder = hashMapOf<TypeKey, TypeProjection>()
    val oldToNew: MutableMap<TypeParameter, TypeParameterDescriptorImpl> = HashMap()
    // The first pass gives each clone the index of its original parameter and maps the old key to
    // the clone's default type; the clones are added to result before any bounds exist.
    for ((i, oldTypeParameter) in typeParameters.withIndex()) {
        val newTypeParameterDescriptor = TypeParameterDescriptorImpl.create(
                newContainingDeclaration,
                oldTypeParameter.annotations,
                oldTypeParameter.isReified,
                oldTypeParameter.variance,
                oldTypeParameter.name,
                i,
                SourceElement.NO_SOURCE,
                oldTypeParameter.isCapturedFromOuterDeclaration)
        mappingBuilder[oldTypeParameter.typeKey] = TypeProjectionImpl(newTypeParameterDescriptor.defaultType)
        oldToNew[oldTypeParameter] = newTypeParameterDescriptor
        result.add(newTypeParameterDescriptor)
    }
    // The caller's substitution is combined with the old-to-clone mapping, so one substitutor
    // rewrites every bound in the second pass.
    val compositeSubstitution = TypeSubstitutor.compose(substitution, TypeSubstitutionProvider.typeConstructorSubstitution(mappingBuilder))

    for (oldTypeParameter in typeParameters) {
        val newTypeParameterDescriptor = oldToNew[oldTypeParameter]!!
        for (upperBound in oldTypeParameter.upperBounds) {
            // Bounds sit in an in position; the first failed substitution returns null and leaves
            // result holding clones from the first pass.
            val newUpperBound = compositeSubstitution.substitute(upperBound, Variance.IN_VARIANCE) ?: return null
            // Identity, not equality, is compared: any bound returned as a different object sets
            // element 0 of the caller's one-slot flag array.
            if (newUpperBound !== upperBound && wereApproximated != null) {
                wereApproximated[0] = true
            }
            newTypeParameterDescriptor.addUpperBound(newUpperBound)
        }
        // A clone is marked initialized only after all of its bounds are added.
        newTypeParameterDescriptor.setInitialized()
    }
    return compositeSubstitution
}

fun SimpleType.withAbbreviation(abbreviatedType: SimpleType): SimpleType {
    return when {
        // Dynamic types are returned unchanged; all others are wrapped together with their
        // abbreviation.
        isDynamic() -> this
        else -> AbbreviatedType(this, abbreviatedType)
    }
}
