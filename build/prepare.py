#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml):
1. copies src/main/java, less the files of the README's left-out list, to target/src-main;
2. unpacks each AAR's classes.jar and libs/*.jar into target/classes;
3. runs Debian's aapt over src/main/res and the AARs' res/: R classes into
   target/generated-sources/r and the resources target/resources.ap_ that Robolectric loads."""
import os, re, shutil, subprocess, sys, zipfile, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_R = ["com.taltato.launcher", "com.taltato.cardwidget", "com.shared.common", "com.android.launcher3.icons"]


def left_out():
    text = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    part = text.split("<!-- left-out:start -->")[1].split("<!-- left-out:end -->")[0]
    return [m.strip() for m in re.findall(r"^- `([^`]+)`", part, re.M)]


def copy_sources():
    src, dst = os.path.join(ROOT, "src/main/java"), os.path.join(T, "src-main")
    out = left_out()
    dirs = tuple(p.rstrip("/") + "/" for p in out if p.endswith("/"))
    files = set(p for p in out if not p.endswith("/"))
    shutil.rmtree(dst, ignore_errors=True)
    n = 0
    for base, _, names in os.walk(src):
        for name in names:
            rel = os.path.relpath(os.path.join(base, name), src)
            if rel in files or rel.startswith(dirs):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))
            n += 1
    print(f"prepare: {n} sources in the build, {len(out)} entries left out")


def unpack_aars():
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    stamp = os.path.join(T, "aars.unpacked")
    aars = sorted(glob.glob(os.path.join(T, "aars", "*.aar")))
    packages = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            man = z.read("AndroidManifest.xml").decode()
            pkg = re.search(r'package="([^"]+)"', man).group(1)
            if rtxt.strip():
                packages.append(pkg)
            if not os.path.exists(stamp):
                for jar in [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
                    tmp = os.path.join(T, "aar-jar.tmp")
                    with open(tmp, "wb") as f:
                        f.write(z.read(jar))
                    with zipfile.ZipFile(tmp) as j:
                        for e in j.namelist():
                            if not e.endswith("/") and (not e.startswith("META-INF/") or e.endswith(".kotlin_module")):
                                j.extract(e, classes)
                    os.remove(tmp)
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if res and not os.path.exists(stamp):
                shutil.rmtree(os.path.join(T, "aar-res", name), ignore_errors=True)
                d = os.path.join(T, "aar-res", name)
                for n in res:
                    z.extract(n, d)
                rewrite_res(os.path.join(d, "res"))
    open(stamp, "w").close()
    return packages, [os.path.join(T, "aar-res", os.path.basename(a)[:-4], "res") for a in aars
                      if os.path.isdir(os.path.join(T, "aar-res", os.path.basename(a)[:-4], "res"))]


def rewrite_res(res):
    """aapt v1 rejects some modern AAR resources: rewrite a copy it can read."""
    for d in glob.glob(os.path.join(res, "*-v*")):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > 29:  # framework-res.apk is API 29
            shutil.rmtree(d)
    ids = set()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        ids.update(re.findall(r'"@id/([\w.]+)"', open(path, encoding="utf-8").read()))
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "prepare-ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
    fractions = set()
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        fractions.update(re.findall(r'<dimen name="([^"]+)">-?[\d.]+%</dimen>', open(path, encoding="utf-8").read()))
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        s = open(path, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[m.group(1)] = m.group(2)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        s = open(path, encoding="utf-8").read()
        o = s
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
        s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", s)
        s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
        s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<item name="android:lStar">[^<]*</item>', "", s)
        s = re.sub(r'\s*android:lStar="[^"]*"', "", s)
        s = re.sub(r'<attr name="android:lStar"\s*/>', "", s)
        for name in re.findall(r'<dimen name="([^"]+)">-?[\d.]+%</dimen>', s):
            fractions.add(name)
        s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
        s = re.sub(r"@dimen/([\w.]+)", lambda m: "@fraction/" + m.group(1) if m.group(1) in fractions else m.group(0), s)
        if s != o:
            open(path, "w", encoding="utf-8").write(s)


def run_aapt(packages, aar_res):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in OWN_R + packages if p != "com.android.launcher3"]
    # The manifest's package is the application id the code reads (com.taltato.launcher, also the
    # resource table's name, so getIdentifier with context.packageName finds the app's resources);
    # the R namespace the code imports stays com.android.launcher3.
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "--custom-package", "com.android.launcher3",
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_"),
           "--extra-packages", ":".join(dict.fromkeys(extra)),
           "-S", os.path.join(ROOT, "src/main/res")]
    for r in aar_res:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("prepare: aapt failed")


def restore_lstar():
    """core's ColorStateListInflaterCompat reads ColorStateListItem_android_lStar, which the API 29
    framework-res made aapt drop: put android:lStar (API 31, in the API 35 run time) back in place."""
    for path in glob.glob(os.path.join(T, "generated-sources", "r", "**", "R.java"), recursive=True):
        s = open(path, encoding="utf-8").read()
        o = s
        s = re.sub(r"(ColorStateListItem = \{\s*0x010101a5, 0x0101031f), ", r"\1, 0x01010647, ", s)
        s = s.replace("ColorStateListItem_alpha = 2;", "ColorStateListItem_alpha = 3;\n"
                      "        public static final int ColorStateListItem_android_lStar = 2;")
        s = s.replace("ColorStateListItem_lStar = 3;", "ColorStateListItem_lStar = 4;")
        if s != o:
            open(path, "w", encoding="utf-8").write(s)


if __name__ == "__main__":
    copy_sources()
    run_aapt(*unpack_aars())
    restore_lstar()
