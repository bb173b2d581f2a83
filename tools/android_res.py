#!/usr/bin/env python3
"""Android part of the Maven build (no Android SDK): run from the project root by the pom.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars (test-only: target/test-aars),
   rewrites their resources for Debian's aapt1 and puts their classes on the class path.
2. Runs aapt: R.java for the app and every library, and target/resources.ap_ for Robolectric;
   adds src/main/assets to it.
3. Compiles R and writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.welvetix.aipfuj.hzun"
EXTRA_PACKAGES = ["com.norroro.pint"]


def rewrite(res):
    for dirpath, _, files in os.walk(res):
        values = os.path.basename(dirpath).startswith("values")
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(dirpath, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            new = text
            if values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                             lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
                new = new.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
            else:
                new = new.replace('="@id/', '="@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)


def unpack(aar_dir, exploded, classes, skip=(), kotlin_modules=True):
    libs = []
    shutil.rmtree(exploded, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if name in skip:
            continue
        dest = os.path.join(exploded, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not kotlin_modules and member.startswith("META-INF/") and member.endswith(".kotlin_module"):
                            continue
                        z.extract(member, classes)
        if os.path.isdir(os.path.join(dest, "res")):
            rewrite(os.path.join(dest, "res"))
        libs.append(dest)
    return libs


def manifest_package(lib):
    with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def main():
    for d in ("classes", "test-classes", "gen", "kotlin-classes", "kotlin-test-classes"):
        shutil.rmtree(os.path.join(TARGET, d), ignore_errors=True)
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    libs = unpack(os.path.join(TARGET, "aars"), os.path.join(TARGET, "aar-x"), classes)
    unpack(os.path.join(TARGET, "test-aars"), os.path.join(TARGET, "test-aar-x"), test_classes,
           {os.path.basename(lib) for lib in libs}, kotlin_modules=False)

    packages = list(EXTRA_PACKAGES)
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(manifest_package(lib))
    gen = os.path.join(TARGET, "gen")
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(sorted(set(packages))),
            "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)
    # aapt1 refuses non-ASCII asset names (酷炫.json), so the assets go into the apk here.
    with zipfile.ZipFile(os.path.join(TARGET, "resources.ap_"), "a", zipfile.ZIP_DEFLATED) as apk:
        for dirpath, _, files in os.walk("src/main/assets"):
            for f in files:
                path = os.path.join(dirpath, f)
                apk.write(path, "assets/" + os.path.relpath(path, "src/main/assets"))
    sources = glob.glob(os.path.join(gen, "**", "R.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-source", "8", "-target", "8", "-Xlint:-options", "-d", classes]
                   + sources, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    root = os.path.abspath(".")
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
                 f"android_resource_apk={root}/{TARGET}/resources.ap_\n"
                 f"android_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    main()
