#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here.

1. Unpacks every AAR of target/aars: its classes into target/classes, its res/ into
   target/aar-res/<name>, rewritten where Debian's aapt v1 rejects it.
2. Runs aapt once over the app's and the libraries' resources: R.java for the app and for every library
   package that has resources, and target/resources.ap_, the resources package that Robolectric loads.
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
framework = "/usr/share/android-framework-res/framework-res.apk"

# 1. AARs
aars = os.path.join(target, "aars")
res_root = os.path.join(target, "aar-res")
shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
res_dirs, packages = [], []


def unjar(data_zip):
    for entry in data_zip.namelist():
        if entry.endswith("/") or (entry.startswith("META-INF/") and not entry.endswith(".kotlin_module")):
            continue
        out = os.path.join(classes, entry)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "wb") as f:
            f.write(data_zip.read(entry))


def fix_res(path):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    new = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")', r"\1\2", new)
    new = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r"\1", new)
    if os.sep + "layout" in path:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not name.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar":
                unjar(zipfile.ZipFile(io.BytesIO(aar.read(entry))))
        res = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not res:
            continue
        out = os.path.join(res_root, name[:-4])
        for entry in res:
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(aar.read(entry))
            if path.endswith(".xml"):
                fix_res(path)
        manifest = aar.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res_dirs.append(os.path.join(out, "res"))
        if package not in packages:
            packages.append(package)

# 2. aapt
gen = os.path.join(target, "generated-sources/r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-S", os.path.join(base, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_")]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
sys.exit(subprocess.call(cmd))
